/*
 * Holds the fantasy game state shared by the screens that extend it: five lineup slots of player
 * ids (gameTab), the matching player objects, the full player map keyed by id, and the login data.
 * These fields are static, so every subclass instance reads and writes the same tables, and init()
 * replaces all of them.
 */
package com.peldenix.dmf.activities;

import com.peldenix.dmf.entities.FFPlayerEntity;
import com.peldenix.dmf.entities.FFRankingEnitity;
import com.peldenix.dmf.interfaces.FFGameDataInterface;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class FFBaseAdapter extends BaseActivity implements FFGameDataInterface {
	protected static long[] gameTab;
	protected static FFPlayerEntity[] gamePlayers;
	protected static TreeMap<Long, FFPlayerEntity> players;
	protected static String username = "";
	protected static String password = "";
	protected static String sessionId = "";
	protected ArrayList<FFRankingEnitity> rankToday, rankMonth, rankSeason;
	protected long gameId = 0;

	public long getGameTab(int id) {
		// An id out of range, or a table not yet created, gives 0, the value used for an empty
		// slot.
		return gameTab!=null  && id>=0 && id<gameTab.length ? gameTab[id] : 0;
	}
	
	public FFPlayerEntity getPlayer(int id) {
		return id>=0 && id<5 ? gamePlayers[id] : null;
	}
	
	public int getPlayerCount() {
		return players!=null ? players.size() : 0;
	}
	
	public ArrayList<FFPlayerEntity> getPlayersArray() {
		return new ArrayList<FFPlayerEntity>(players.values());
	}
	/**
	 * Eliminate player that already set
	 * */
	public ArrayList<FFPlayerEntity> getUnselectedPlayersArray() {
		ArrayList<FFPlayerEntity> res = new ArrayList<FFPlayerEntity>();
		for (Map.Entry<Long, FFPlayerEntity> entry : players.entrySet()) {
			long key = entry.getKey();
			boolean save = true;
			// A slot holding 0 is empty and skipped, and the loop stops at the first slot holding
			// this player's id. Example: with slots {12,0,7,0,0}, players 12 and 7 are dropped and
			// every other player is kept.
			for (int i=0; save && i<gameTab.length; i++) {
				if (gameTab[i]>0) {
					if (key!=gameTab[i]) { save = true; }
					else { save = false; }
				}
			}
			if (save) { res.add(entry.getValue()); }
		}
		return res;
	}
	
	protected void init() {
		players = new TreeMap<Long, FFPlayerEntity>();
		gameTab = new long[5];
		gamePlayers = new FFPlayerEntity[5];
	}
}
