// Stand-in for Jade's IPluginConfig (snownee.jade.api.config): the plug-in's config; no options are read here.
package snownee.jade.api.config;

public class IPluginConfig {
}
