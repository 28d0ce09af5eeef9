/*
 * Builds a PromotionEntity from the current row, copying its text columns and deriving a presented
 * Date from the formattedDate text. The preview image is built from the resource_url and
 * resource_path columns of the same row. No cursor bounds exception is caught, so a cursor that is
 * not on a row passes the read exception to the caller.
 */
package com.peldenix.dmf.entities.builder;

import android.database.Cursor;
import android.util.Log;

import com.peldenix.dmf.entities.PromotionEntity;
import com.peldenix.dmf.entities.ResourceEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The class aims to build promotion entities from cursors
 * 
 */
public class PromotionBuilder {
    
    /**
     * This method will build a promotion Entity from the current cursor row.
     * 
     * @param cursor cursor positioned on a promotion row
     * @return PromotionEntity built from the row
     */
    public static PromotionEntity build(Cursor cursor) {

        PromotionEntity promotion = new PromotionEntity();

            promotion.setId(cursor.getInt(cursor.getColumnIndex("_id")))
            .setCategory(cursor.getString(cursor.getColumnIndex("category")))
            .setEmail(cursor.getString(cursor.getColumnIndex("email")))
            .setFormattedDate(cursor.getString(cursor.getColumnIndex("formattedDate")))
            .setLocation(cursor.getString(cursor.getColumnIndex("location")))
            .setLink(cursor.getString(cursor.getColumnIndex("link")))
            .setName(cursor.getString(cursor.getColumnIndex("name")))
            .setOfferDescription(cursor.getString(cursor.getColumnIndex("offer_description")))
            .setPhone(cursor.getString(cursor.getColumnIndex("phone")));      
            
            // presentedDate
            if(promotion.getFormattedDate() != null){
                // The pattern expects month/day/four-digit year, then hour:minute. h is an hour
                // from 1 to 12 with no AM/PM field, and the default locale and time zone apply.
                // Text in any other layout fails to parse.
                SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy h:mm");
                try {                    
                    promotion.setPresentedDate(formater.parse(promotion.getFormattedDate()));
                } catch (ParseException e) {
                    Log.e("Error parsing date", promotion.getFormattedDate());
                    // An unparseable string falls back to the current time, so presentedDate is
                    // never null after build.
                    promotion.setPresentedDate(new Date());
                    e.printStackTrace();
                }
            }else{
                promotion.setPresentedDate(new Date());            
            }
            
            ResourceEntity resource = new ResourceEntity();
            // Reads _id a second time, so the resource id equals the promotion's own id rather
            // than coming from a separate resource column.
            resource.set_id(cursor.getInt(cursor.getColumnIndex("_id")))
            .setUrl(cursor.getString(cursor.getColumnIndex("resource_url")))
            .setPath(cursor.getString(cursor.getColumnIndex("resource_path")));
            
            promotion.setPreviewImage(resource);            
            
        return promotion;        
        
    }    
}
