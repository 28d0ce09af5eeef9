/*
 * Orders players by the "number" entry of their team assignment, read as an integer; orientation
 * chooses ascending or descending.
 */
package com.peldenix.dmf.sorter;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.Comparator;

public class PlayerTeamNumberSorter implements Comparator<PlayerEntity> {

		private int orientation;
		
		public PlayerTeamNumberSorter()
		{
			// Orientation 0 is not positive, so the no-argument sorter orders descending.
			this(0);
		}
		
		/* orientation > 0 sorts ascending,
		 * otherwise descending
		 */
		public PlayerTeamNumberSorter(int orientation)
		{
			this.orientation = orientation;
		}
		
		@Override
		public int compare(PlayerEntity object1, PlayerEntity object2) 
		{
			// A player with no "number" entry counts as 0; an entry that is not an integer makes
			// parseInt throw NumberFormatException.
			int object1Number = 0;
			int object2Number = 0;
			
			if ( object1.getTeamAssignment().containsKey("number")) {
				object1Number = Integer.parseInt(object1.getTeamAssignment().get("number"));
			}
			
			if ( object2.getTeamAssignment().containsKey("number")){
				object2Number = Integer.parseInt(object2.getTeamAssignment().get("number"));
			}
			
			if (object1Number == object2Number  ){
				return 0;
			}
			
			// With orientation 1, numbers 7 and 12 give -1 since 7 > 12 is false, so 7 comes
			// first; equal numbers have already returned 0.
			return orientation > 0 ? object1Number > object2Number ? 1 : -1 : object1Number > object2Number ? -1 : 1;
		}
	}
