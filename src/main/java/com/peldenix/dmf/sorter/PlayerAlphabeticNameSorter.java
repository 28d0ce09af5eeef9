/*
 * Orders players by first name followed by last name, joined with no separator and compared
 * ignoring case; orientation chooses the direction.
 */
package com.peldenix.dmf.sorter;

import com.peldenix.dmf.entities.PlayerEntity;

import java.util.Comparator;

public class PlayerAlphabeticNameSorter implements Comparator<PlayerEntity> {

		private int orientation;
		
		public PlayerAlphabeticNameSorter()
		{
			// Orientation 0 is not positive, so the no-argument sorter orders z to a.
			this(0);
		}
		
		/* orientation > 0 sorts a->z,
		 * otherwise z->a
		 */
		public PlayerAlphabeticNameSorter(int orientation)
		{
			this.orientation = orientation;
		}
		
		@Override
		public int compare(PlayerEntity object1, PlayerEntity object2) 
		{
			// Only the joined string is compared: with orientation 1, "A"+"Z" gives "AZ", which
			// sorts before "B"+"A" giving "BA".
			String object1Name = object1.getFirstName() + object1.getLastName();
			String object2Name = object2.getFirstName() + object2.getLastName();
			
			return orientation > 0 ? object1Name.compareToIgnoreCase(object2Name) : object2Name.compareToIgnoreCase(object1Name );
		}
	}
