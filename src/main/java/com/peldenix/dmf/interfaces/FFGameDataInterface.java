/*
 * Contract for a source of player data: full and unselected player lists, a count, lookup by
 * position, and a per-tab value.
 */
package com.peldenix.dmf.interfaces;

import com.peldenix.dmf.entities.FFPlayerEntity;

import java.util.ArrayList;

public interface FFGameDataInterface
{
    ArrayList<FFPlayerEntity> getPlayersArray();

    long getGameTab(int tab);

    int getPlayerCount();

    ArrayList<FFPlayerEntity> getUnselectedPlayersArray();

    FFPlayerEntity getPlayer(int positionPlayer);
}
