/*
 * Builds PowerPlayerEntity objects and their images from a power-player row. The row stores only
 * ids for images: thumb_id, featured_id and the comma-separated photos column point into the
 * resources table. Each id is resolved through ResourcesDbHelper and
 * ResourcesBuilder.buildAndClose, which reads the first row of the lookup and closes that cursor.
 * build fills everything; buildMainPhoto fills only the name, bio and the two single images;
 * buildFeatured returns only the featured image; buildPhotoList returns only the second id of each
 * photo pair. The row cursor is read in place and never closed here.
 */
package com.peldenix.dmf.entities.builder;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.util.Pair;

import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.ResourceEntity;
import com.peldenix.dmf.persistence.ResourcesDbHelper;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class PowerPlayerBuilder {
    
    /**
     * This method will build a power player Entity from the current cursor row.
     * 
     * @param cursor cursor positioned on a power player row
     * @return PowerPlayerEntity, or null if the cursor is out of bounds
     */
    public static PowerPlayerEntity build(Cursor cursor,Context ctx) {

        // Created before the try so that any bounds failure, including one from a resource lookup,
        // can replace the whole result with null.
        PowerPlayerEntity power = new PowerPlayerEntity();
        try {

            power.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            power.setName(cursor.getString(cursor.getColumnIndex("name")));
            power.setBio(cursor.getString(cursor.getColumnIndex("bio")));
            power.setBirthPlace(cursor.getString(cursor.getColumnIndex("birth_place")));
            power.setAge(cursor.getString(cursor.getColumnIndex("age")));
            
            ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(ctx);

            
            int id_res = cursor.getInt(cursor.getColumnIndex("thumb_id"));
            Cursor cursorRes;
                        
            // An id of 0 or less means no image: no lookup runs and the resource stays unset, so
            // thumb_id 0 issues no query.
            if(id_res > 0){
                cursorRes = resDB.getById(id_res);
                // If the lookup finds no row, buildAndClose closes the cursor and lets the bounds
                // exception through, and the catch below turns that into a null result for the
                // whole player.
                power.setThumbResource(ResourcesBuilder.buildAndClose(cursorRes));
            }
            
            id_res = cursor.getInt(cursor.getColumnIndex("featured_id"));
            if(id_res > 0){
                cursorRes = resDB.getById(id_res);
                power.setFeaturedResource(ResourcesBuilder.buildAndClose(cursorRes));
            }
                                                            
            // photo resource ids come in consecutive pairs
            StringTokenizer st = new StringTokenizer(cursor.getString(cursor.getColumnIndex("photos")),",");
            
            long id;                 
            ResourceEntity reslast = null;
            
            ResourceEntity res;
            
            // Ids are paired in order: "4,5,6,7" gives pairs (4,5) and (6,7), with the first id of
            // each pair as the Pair's first element. With an odd count such as "4,5,6", the last
            // resource is still looked up but never added, because reslast is still holding it
            // when the loop ends.
            while(st.hasMoreElements()){
                // A token that is not a number throws NumberFormatException, which the catch does
                // not cover, so it reaches the caller.
                id = Long.parseLong((String) st.nextElement());
                res = ResourcesBuilder.buildAndClose(resDB.getById(id));
                
                if(reslast == null){
                    reslast = res;
                }else{
                    power.getPhotos().add(new Pair<ResourceEntity, ResourceEntity>(reslast, res));
                    reslast = null;
                }
            }

        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            power = null;
        }         

        return power;
    }

    /**
     * Matches build for id, name, bio and the two single images, but skips birth_place, age and
     * the photo list, so it issues at most two resource lookups.
     */
    public static PowerPlayerEntity buildMainPhoto(Cursor cursor, Context ctx) {
        PowerPlayerEntity power = new PowerPlayerEntity();
        try {

            power.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            power.setName(cursor.getString(cursor.getColumnIndex("name")));
            power.setBio(cursor.getString(cursor.getColumnIndex("bio")));
            
            ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(ctx);

            
            int id_res = cursor.getInt(cursor.getColumnIndex("thumb_id"));
            Cursor cursorRes;
                        
            if(id_res > 0){
                cursorRes = resDB.getById(id_res);
                power.setThumbResource(ResourcesBuilder.buildAndClose(cursorRes));
            }
            
            id_res = cursor.getInt(cursor.getColumnIndex("featured_id"));
            if(id_res > 0){
                cursorRes = resDB.getById(id_res);
                power.setFeaturedResource(ResourcesBuilder.buildAndClose(cursorRes));
            }                                                            
        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            power = null;
        }         
        return power;
    }

    public static ResourceEntity buildFeatured(Cursor cursor, Context ctx) {

        ResourceEntity featuredPhoto = null;
        try {            
            
            ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(ctx);
                        
            // Unlike the other methods, there is no id > 0 check: featured_id is looked up as it
            // is. If no resource row matches, the bounds exception is caught and null is returned.
            featuredPhoto = ResourcesBuilder.buildAndClose(resDB.getById(cursor.getInt(cursor.getColumnIndex("featured_id"))));
                        
        } catch (CursorIndexOutOfBoundsException ce) {
            ce.printStackTrace();
            featuredPhoto = null;
        }         
        return featuredPhoto;
    }

    /**
     * Returns one resource per pair of ids in photos, in order: "4,5,6,7" looks up 5 and 7. The
     * column must hold an even number of ids, since each pass takes two tokens. Exceptions from
     * parsing or lookups are not caught here.
     */
    public static ArrayList<ResourceEntity> buildPhotoList(Cursor cursor, Context ctx) {

        ArrayList<ResourceEntity> listRes = new ArrayList<ResourceEntity>();        
            
        StringTokenizer st = new StringTokenizer(cursor.getString(cursor.getColumnIndex("photos")),",");
            
        long id;                 
            
        ResourceEntity res;
        ResourcesDbHelper resDB = ResourcesDbHelper.getInstance(ctx);        
            
        while(st.hasMoreElements()){
            // skip the thumbnail id of each pair, keep the photo id
            Long.parseLong((String) st.nextElement());
            id = Long.parseLong((String) st.nextElement());
            res = ResourcesBuilder.buildAndClose(resDB.getById(id));
            listRes.add(res);
        }                                                            
                                
        return listRes;        
    }    

}
