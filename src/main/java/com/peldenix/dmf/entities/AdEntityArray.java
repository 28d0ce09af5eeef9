/*
 * Keeps one lazily created registry that maps a key string to a list of AdEntity objects and hands
 * them out in rotation. Adding to an unknown key creates its list, and getAdEntity cycles through
 * that list on each call.
 */
package com.peldenix.dmf.entities;

import java.util.ArrayList;
import java.util.HashMap;

public class AdEntityArray {
	private static AdEntityArray instance = null;
	private HashMap<String, AdStructure> adArray;

	public static AdEntityArray getInstance(){
		if (instance != null)
			return instance;
		
		instance = new AdEntityArray();
		return instance;
	}
	
	private AdEntityArray(){
		adArray = new HashMap<String, AdStructure>();
	}
	
	public void addAdEntity(String key, AdEntity ad){
		// The first ad for a key creates its structure; later ads append, with no duplicate check.
		if (!this.adArray.containsKey(key)){
			this.adArray.put(key, new AdStructure());
		}
		this.adArray.get(key).add(ad);
	}
	
	public AdEntity getAdEntity(String key){
		// Returns null for a key that was never added.
		return ((adArray.containsKey(key)) ? this.adArray.get(key).getNextAd() : null);
	}
	
	// Rotates through the ads registered for one key
	private class AdStructure{
		private ArrayList<AdEntity> ads;
		private int nextIndex;
		
		public AdStructure(){
			this.ads = new ArrayList<AdEntity>();
			this.nextIndex = 0;
		}
		
		public void add(AdEntity ad){
			this.ads.add(ad); 
		}
		
		/**
		 * Example: with ads A, B and C, successive calls return A, B, C, then A again, because the
		 * index wraps to 0 after the last ad.
		 */
		public AdEntity getNextAd(){
			if (this.ads.size() < 1){
				return null;
			}
			AdEntity ad =  this.ads.get(this.nextIndex);
			
			if (++this.nextIndex >= this.ads.size())
				this.nextIndex = 0;
			
			return ad;
		}
	}
}
