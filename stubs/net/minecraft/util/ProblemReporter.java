// Stand-in for Minecraft's ProblemReporter (net.minecraft.util): where data readers report problems;
// DISCARDING drops them.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);
}
