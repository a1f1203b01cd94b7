// Stand-in for Minecraft's Scoreboard (net.minecraft.world.scores): the teams, and which team each player name is on.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam addPlayerTeam(String name) {
        PlayerTeam team = new PlayerTeam(name);
        if (teams.putIfAbsent(name, team) != null) throw new IllegalArgumentException("A team named " + name + " already exists");
        return team;
    }

    /**
     * This returns nothing, whereas Minecraft's addPlayerToTeam returns a boolean.
     */
    public void addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam old = teamsByPlayer.put(player, team);
        if (old != null) old.getPlayers().remove(player);
        team.getPlayers().add(player);
    }

    public @Nullable PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }
}
