// Stand-in for coolcatcore's ConfigScope: which side a config belongs to.
package net.lannetra.coolcatcore.api.config;

public enum ConfigScope {
    SERVER
}
