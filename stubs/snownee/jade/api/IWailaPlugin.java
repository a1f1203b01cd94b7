// Stand-in for Jade's IWailaPlugin (snownee.jade.api): the client registration step the host runs on a plug-in.
package snownee.jade.api;

public interface IWailaPlugin {
    default void registerClient(IWailaClientRegistration registration) {}
}
