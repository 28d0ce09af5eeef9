/*
 * Shows one power player's profile, looked up by the "idPlayer" long extra in PowerPlayersDbHelper
 * and built into a PowerPlayerEntity from the cursor's first row. If the id is missing or not
 * positive, or no row is found, the screen finishes at once. Otherwise it fills a Bio tab with a
 * scaled featured photo, the name and two HTML rows, and a Photos tab with a gallery of the
 * player's photos. Buttons switch tabs, open a drop menu and share the player's name.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.activities.adapters.PowerPlayerAdapter;
import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.PowerPlayerEntity;
import com.peldenix.dmf.entities.builder.PowerPlayerBuilder;
import com.peldenix.dmf.persistence.PowerPlayersDbHelper;
import com.peldenix.dmf.untils.IO;
import com.peldenix.dmf.untils.LocalyticsHelper;

public class PowerPlayerDetail extends BaseActivity
{
	private long idPlayer = 0;
    private PowerPlayerEntity player = null;
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.power_player_detail);
        
        showMenu();
        // Prepares the drop menu that exportButton shows and that the share buttons hide.
        createDropMenu();

        Bundle extras = getIntent().getExtras();
        // Without the extra, idPlayer stays 0, which skips the lookup below and ends in finish().
        if ((extras != null) && (extras.containsKey("idPlayer")))
        {
        	idPlayer = extras.getLong("idPlayer");
        }

        if (idPlayer > 0)
        {
	     	PowerPlayersDbHelper powerDB = PowerPlayersDbHelper.getInstance(this);
	    	Cursor cursor = powerDB.getById(idPlayer);
	     	// Only the first row is used, and the cursor is closed either way.
	     	if (cursor.moveToFirst())
	     	{
	     		player = PowerPlayerBuilder.build(cursor, this);
	     	}
	     	cursor.close();
        }
        
        if (player != null)
        {
	     	createBioData();
	       	createPhotosData();
	    	LocalyticsHelper.getInstance().trackScreen(LocalyticsHelper.EVENT_POWER_PLAYER_DETAIL);
        }
        else
        {
        	finish();
        }
    }
    
    private void createBioData()
    {
		if (player.getFeaturedResource() != null)
		{
        	ImageView image = (ImageView)findViewById(R.id.profilImage);
    	    Bitmap bmp = IO.getBitmapFromPath(this, player.getFeaturedResource().getPath());
    	    if (bmp != null)
    	    {
    	    	image.setImageBitmap(bmp);
    	    	image.setScaleType(ImageView.ScaleType.MATRIX);
    		    
    	    	Matrix matrix = image.getImageMatrix();
    			// Scales the bitmap to fill the screen width while keeping its aspect ratio: a
    			// 320-pixel-wide photo on a 480-pixel screen gets a factor of 1.5 on both axes.
    			float scaleFactor = ((float)Const.screen_width/bmp.getWidth());
    			matrix.postScale(scaleFactor, scaleFactor);
    			image.setImageMatrix(matrix);
    	    }
		}
	    TextView txtName = (TextView)findViewById(R.id.profilName);
	    txtName.setText(player.getName());

	    LinearLayout bioListLayout = (LinearLayout)findViewById(R.id.bioListLayout);
	    bioListLayout.addView(buildRow(R.drawable.pp_row1, "HOMETOWN", player.getBirthPlace()), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	    
	    // Each replace wraps every occurrence of the ordinal suffix in superscript HTML, which
	    // buildRow renders with Html.fromHtml; "3rd" becomes "3<sup><small>rd</small></sup>".
	    String age = player.getAge();
	    age = age.replace("st", "<sup><small>st</small></sup>");
	    age = age.replace("nd", "<sup><small>nd</small></sup>");
	    age = age.replace("rd", "<sup><small>rd</small></sup>");
	    age = age.replace("th", "<sup><small>th</small></sup>");
	    bioListLayout.addView(buildRow(R.drawable.pp_row2, "YEAR", age), new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private View buildRow(int bkId, String headerName, String value)
    {
    	LinearLayout row = new LinearLayout(this);
		row.setBackgroundResource(bkId);
    	row.setOrientation(LinearLayout.HORIZONTAL);
    	row.setGravity(Gravity.CENTER_VERTICAL);
    	// Side padding is a 64th of the screen width in whole pixels, so a 480-pixel screen gives
    	// 7.
    	row.setPadding(Const.screen_width/64, 0, Const.screen_width/64, 0);
    	
    	if (headerName != null)
    	{
	    	TextView preView = new TextView(this);
	    	preView.setLines(1);
	    	preView.setText( Html.fromHtml(headerName));
	    	preView.setTextColor(Color.WHITE);
	    	preView.setGravity(Gravity.CENTER_VERTICAL);
	    	// The header gets weight 1 and the value weight 2, so the row's spare width splits one
	    	// third to two thirds. Either view is left out when its text is null.
	    	row.addView(preView, new LinearLayout.LayoutParams(25, LayoutParams.FILL_PARENT, 1));
    	}
    	
    	if (value != null)
    	{
	    	TextView preView = new TextView(this);
	    	preView.setLines(1);
	    	preView.setText( Html.fromHtml(value));
	    	preView.setTextColor(Color.WHITE);
	    	preView.setGravity(Gravity.CENTER_VERTICAL);
	    	row.addView(preView, new LinearLayout.LayoutParams(1, LayoutParams.FILL_PARENT, 2));
    	}
    	
    	return row;
    }
    
    private void createPhotosData()
    {
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new PowerPlayerAdapter(this, player));
    }
    
    public void buttonClickHandler(View view)
    {
    	switch (view.getId()) 
    	{
    	case R.id.exportButton:
    	{
    		showDropMenu();
    		break;
    	}
    	case R.id.backButton:
    	{
    		finish();
    		break;
    	}
    	case R.id.buttonBio:
    	{
    		findViewById(R.id.contentBio).setVisibility(View.VISIBLE);
    		findViewById(R.id.gallery).setVisibility(View.GONE);
    		break;
    	}
    	case R.id.buttonPhotos:
    	{
    		findViewById(R.id.contentBio).setVisibility(View.GONE);
    		findViewById(R.id.gallery).setVisibility(View.VISIBLE);
    		break;
    	}
    	// The three share buttons pass their own id to shareCreation with the same title and text,
    	// then close the drop menu that exportButton opened.
    	case R.id.shareFaceBook:
    	case R.id.postTweeter:
    	case R.id.emailStory:
    	{
    		shareCreation(view.getId(), player.getName(), "Find more about " + player.getName() + " on http://team.example");
    		hideDropMenu();
    		break;
    	}
      	}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Forwards a "menu" result from a child screen to this screen's caller and finishes, as
		// the other player screens do.
		if (resultCode == RESULT_OK && data.hasExtra("menu"))
		{
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
