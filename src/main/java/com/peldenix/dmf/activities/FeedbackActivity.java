/*
 * Collects a subject, a reply email and a message and sends them as feedback through PostFeedback.
 * buttonClickHandler validates the email and the message on the UI thread, disables Submit and
 * starts a worker thread that calls the sender with a listener. The listener posts its results
 * back with runOnUiThread. On success it shows the returned message and closes the screen when OK
 * is tapped; on error it shows a retry message. onActivityResult forwards a "menu" result from a
 * child and closes.
 */
package com.peldenix.dmf.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.untils.feedback.FeedbackSender;
import com.peldenix.dmf.untils.feedback.OnFeedbackSentListener;
import com.peldenix.dmf.untils.feedback.PostFeedback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedbackActivity extends BaseActivity 
{
	/**
	 * Replaced with a new PostFeedback on each accepted submit and used only from the worker
	 * thread started there.
	 */
	private FeedbackSender sender;

	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.feedback);
		
		//menu
		showMenu();
	}

	
	/**
	 * A null listener makes OK simply dismiss the dialog; the success path passes one that
	 * finishes the activity.
	 */
	private void showDialog(String msg, DialogInterface.OnClickListener ok)
	{
		new AlertDialog.Builder(this)
			.setTitle("Feedback")
			.setMessage(msg)
			.setPositiveButton("OK", ok)
			.show();
	}

	public void buttonClickHandler(View v)
	{
    switch(v.getId())
		{
	    case R.id.backButton:
	        finish();
	           break;

	    case R.id.submitButton:
	    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	        final Button submitButton = (Button) findViewById(R.id.submitButton);
	        
	        final EditText feedbackSubject = (EditText) findViewById(R.id.feedbackSubject);
	        final String feedbackSubjectTxt = feedbackSubject.getText().toString(); 
	        
	        final EditText feedbackEmail = (EditText) findViewById(R.id.feedbackEmail);
	        final String feedbackEmailTxt = feedbackEmail.getText().toString().trim().replace(" ", "");
	        Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
            Matcher m = p.matcher(feedbackEmailTxt);
            
	        final EditText feedbackContent = (EditText) findViewById(R.id.feedbackContent);
	        final String feedbackContentTxt = feedbackContent.getText().toString();

            // The email is checked first. The message must then contain a non-space character. The
            // subject is not checked and may be empty.
            if (m.matches()) 
            {
		        if(feedbackContentTxt.trim().length() == 0)
		        {
		        	showDialog("Please, write the feedback, you didn't write anything.", null);
		        }
		        else
		        {
			        // Disabled before the thread starts so that repeated taps can't send the same
			        // feedback twice; only onError enables it again.
			        submitButton.setEnabled(false);
			        sender = new PostFeedback();
			        new Thread(new Runnable()
			            {
			            public void run()
			              {
			            		sender.send(feedbackSubjectTxt, feedbackEmailTxt, feedbackContentTxt, feedbackListener);
			            	}
			            	// This is a field initializer of the anonymous Runnable, set when the
			            	// Runnable is built, so it is ready before start() calls run().
			            	private OnFeedbackSentListener feedbackListener = new OnFeedbackSentListener()
			            	   {
			            		@Override
			            		public void onFeedbackSent(final String message)
			            		{
			            			// The callbacks may arrive off the UI thread, so dialogs are
			            			// shown through runOnUiThread.
			            			runOnUiThread(new Runnable()
					            	   {
			            				   public void run()
			            				   {
			            					   showDialog(message, new DialogInterface.OnClickListener() {
					            				   public void onClick(DialogInterface dialog, int which)
					            				   {
					            					   // On success, the feedback screen closes only after
					            					   // the user acknowledges the message.
					            					   finish();
					            				   }
					            				});
			            				   }
			            			   });
			            		}

								@Override
								public void onError()
								{
									runOnUiThread(new Runnable()
							    	   {
	            				   public void run()
	            				   {
	            					   // Submit works again, so the user can retry.
	            					   submitButton.setEnabled(true);
	            					   showDialog("Error while sending the feedback. Please, try again later!", null);
	            				   }
	            			   });
								}
			            	   };
			            }).start();
		        }
            }
            else
            {
            	showDialog("Please double check your email.  It doesn't seem right.", null);
            }
		  break;
		}
    
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  super.onActivityResult(requestCode, resultCode, data);
	  // A child's OK result carrying "menu" is passed on unchanged, and this screen closes.
	  if(resultCode == RESULT_OK && data.hasExtra("menu")){
		  setResult(RESULT_OK, data);
		  finish();
	  }
	}
}
