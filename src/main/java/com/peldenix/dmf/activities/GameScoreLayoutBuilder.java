/*
 * Builds Android views that show one game's box score from a single GameEntity. The views are a
 * header with team logos, records, goal counts and a status line; a per-period goal grid; a
 * side-by-side comparison of team stats; scoring and penalty lists grouped by period; a goalie
 * table; and a summary of the arena, attendance and officials. Each public build method reads the
 * entity on its own and returns a new view tree, built either from an inflated layout or from
 * LinearLayouts made in code. The private row builders share the text sizes and colours set in the
 * constructor. The homeTeam and awayTeam fields are filled only by buildGameTeamView.
 */
package com.peldenix.dmf.activities;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.boston.R;
import com.peldenix.dmf.entities.GameEntity;
import com.peldenix.dmf.entities.GameGoaliesEntitiy;
import com.peldenix.dmf.entities.GameOfficialEntity;
import com.peldenix.dmf.entities.GamePenaltiesEntity;
import com.peldenix.dmf.entities.GameScoringEntitiy;

/**
 * Turns one game entity into stacked display sections; callers add each returned view to their own
 * container, and no view is cached or reused between calls.
 */
public class GameScoreLayoutBuilder {
	
	/**
	 * Source of every value shown; each build call reads it afresh, so a changed entity shows up
	 * on the next build.
	 */
	private GameEntity gameInfoEntity;
	/**
	 * Used to create every view, inflate the header layout and resolve the colour resources.
	 */
	private Context context;
	/**
	 * Size in sp for header-row text, as opposed to textSize for body cells.
	 */
	float headerTextSize;
	
	/**
	 * Body text is 12 sp and headers are 14 sp; textColor is used for ordinary cells and
	 * textColorSel for highlighted ones, such as the orange header captions, row labels and
	 * scoring times.
	 */
	public GameScoreLayoutBuilder(Context context, GameEntity gameInfoEntity) {
		this.context = context;
		this.gameInfoEntity = gameInfoEntity;
		this.textSize = 12;
		this.headerTextSize = 14;
		this.textColor = context.getResources().getColor(R.color.DefaultColor);
		this.textColorSel = context.getResources().getColor(R.color.DefaultColorSel);

	}
	
	/**
	 * Set as a side effect inside buildGameTeamView and then used there to split goals by team;
	 * they stay 0 until that method runs.
	 */
	int homeTeam;
	int awayTeam;
	float textSize;
	int textColor;
	int textColorSel;

	/**
	 * Inflates the box_score_points layout and fills in both logos, both overall records, the goal
	 * totals and the game status and arena texts. Goals are not read from a score field; they are
	 * counted from the scoring list.
	 */
	public View buildGameTeamView() {
		LayoutInflater vi = (LayoutInflater)context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		View view = vi.inflate(R.layout.box_score_points, null);
		
		ImageView homeLogo = (ImageView)view.findViewById(R.id.iconHome);
		// The assignment inside the call stores the home team id in homeTeam so the goal-counting
		// loop below can compare against it.
		homeLogo.setImageResource(Const.getTeamLogo(homeTeam = (int) gameInfoEntity.getHome().getTeamId()));
		
		ImageView awayLogo = (ImageView)view.findViewById(R.id.iconAway);
		awayLogo.setImageResource(Const.getTeamLogo(awayTeam = (int) gameInfoEntity.getAway().getTeamId()));
		
		TextView textStatsHome = (TextView)view.findViewById(R.id.statsHome);
		
		// The record reads as wins, losses and overtime losses joined by " - ", for example "10 -
		// 5 - 2".
		textStatsHome.setText(gameInfoEntity.getHome().getOverallRecordWins() + " - " +
				gameInfoEntity.getHome().getOverallRecordLosses() + " - " +
				gameInfoEntity.getHome().getOverallRecordOvertimeLosses());
		
		TextView textStatsAway = (TextView)view.findViewById(R.id.statsAway);
		textStatsAway.setText(gameInfoEntity.getAway().getOverallRecordWins() + " - " +
				gameInfoEntity.getAway().getOverallRecordLosses() + " - " +
				gameInfoEntity.getAway().getOverallRecordOvertimeLosses());
		
		
		int homeGoals = 0;
		int awayGoals = 0;
		
		// Each scoring entry counts as one goal for the team whose id it carries. For example,
		// three entries with the home id and one with the away id show "3" and "1". An entry
		// matching neither id is not counted.
		for (int i = 0; i < gameInfoEntity.getScoring().size(); ++i){
			GameScoringEntitiy sEntity = gameInfoEntity.getScoring().get(i);
			
			if (sEntity.getTeamId() == homeTeam)
				homeGoals++;
			
			if (sEntity.getTeamId() == awayTeam)
				awayGoals++;
			
		}
		
		TextView textPointHome = (TextView)view.findViewById(R.id.pointHome);
		textPointHome.setText(Integer.toString(homeGoals));

		TextView textPointAway = (TextView)view.findViewById(R.id.pointAway);
		textPointAway.setText(Integer.toString(awayGoals));
		
		
		
		TextView textGamePosition = (TextView)view.findViewById(R.id.gamePosition);
		TextView textGameTime = (TextView)view.findViewById(R.id.gameTime);
		TextView textGameArena = (TextView)view.findViewById(R.id.gameArena);
		
		// All status checks ignore case. End of game shows "Final" and hides the clock.
		if (gameInfoEntity.getGameStatus().equalsIgnoreCase("ENDOFGAME")){
			textGamePosition.setText("Final");
			
			textGameTime.setVisibility(View.GONE);
		}else if (gameInfoEntity.getGameStatus().equalsIgnoreCase("FINISHED") ||
				gameInfoEntity.getGameStatus().equalsIgnoreCase("OFFICIAL")){
			// In this branch the period is parsed without a catch, so a non-numeric period ends
			// the method with a NumberFormatException.
			textGameTime.setText(gameInfoEntity.getGameTime());
			
			// Periods 3 and 5 hide the clock, while 2 and 4 keep it. Any number other than 2 to 5,
			// including 1, falls to the default "End of 1st".
			switch (Integer.parseInt(gameInfoEntity.getPeriod())){
				case 2:
					// Html.fromHtml is needed so the small tag renders the ordinal suffix smaller
					// instead of showing the tag as text.
					textGamePosition.setText(Html.fromHtml(
							"End of 2<small>nd</small>"));
					break;
				case 3:
					textGamePosition.setText("End of Game");
					textGameTime.setVisibility(View.GONE);
					break;
				case 4:
					textGamePosition.setText("End of OT");
					break;
				case 5:
					textGamePosition.setText("End of SO");
					textGameTime.setVisibility(View.GONE);
					break;
				default:
					textGamePosition.setText(Html.fromHtml(
							"End of 1<small>st</small>"));
					break;
			}
		}else if (gameInfoEntity.getGameStatus().equalsIgnoreCase("INPROGRESS") || 
				gameInfoEntity.getGameStatus().equalsIgnoreCase("READY")){
			int p = -1;
			
			// If parsing fails, control jumps to the catch before the clock text is set, so the
			// time view keeps its layout default and the label becomes "Over Time".
			try {
				p = Integer.parseInt(gameInfoEntity.getPeriod());
				
				textGameTime.setText(gameInfoEntity.getGameTime());
				
				// Period 5 shows "SO" and hides the clock, and 4 shows "OT". Any other number is
				// shown as is, for example 2 gives "Period 2".
				if (p == 5){
					textGamePosition.setText("SO");
					textGameTime.setVisibility(View.GONE);
				}else if (p == 4){
					textGamePosition.setText("OT");
				}else
					textGamePosition.setText("Period " + p);
				
				
			}catch (Exception ex) {
				textGamePosition.setText("Over Time");
			}
		}else{
			// For every other status the time view shows the date and the position view shows the
			// start time, so the two views swap roles here.
			textGameTime.setText(gameInfoEntity.getDate());
			textGamePosition.setText(gameInfoEntity.getTime());
		}
		
		// A null or empty arena is replaced by an empty string, which clears any text left in the
		// layout.
		if (gameInfoEntity.getArena() != null && gameInfoEntity.getArena().length() > 0)
			textGameArena.setText(gameInfoEntity.getArena());
		else
			textGameArena.setText("");
		
		return view;
	}

	/**
	 * Builds a three-row table with a header row and then the home and away rows. It shows goals
	 * for periods 1 to 3, OT, SO and a total, all counted from the scoring list.
	 */
	public View buildGameScoreView() {
		
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setPadding(0, 5, 0, 0);
		
		
		// Highest period seen in any goal; it decides whether the OT and SO cells show numbers or
		// stay blank.
		int maxPeriod = 0;
		
		// Row 0 is home and row 1 is away. Column 0 holds the team total and columns 1 to 5 hold
		// the per-period counts, so a goal's period must lie between 1 and 5 to index the array.
		long gArray[][] = new long[2][6];
		
		long homeId = gameInfoEntity.getHome().getTeamId();
		
		//collect score
		for (int i = 0; i < gameInfoEntity.getScoring().size(); ++i){
			GameScoringEntitiy sEntity = gameInfoEntity.getScoring().get(i);
			// Period strings must be numeric, because parseInt throws on anything else.
			int period = Integer.parseInt(sEntity.getPeriod());
			
			//total per team
			gArray[(sEntity.getTeamId() == homeId) ? 0 : 1][0]++;
			//total per period
			gArray[(sEntity.getTeamId() == homeId) ? 0 : 1][period]++;
			if (maxPeriod < period)
				maxPeriod = period;
		}
		
		// The header row reuses the team-name column to show the "Period" label, so its cells line
		// up with the team rows.
		vLayout.addView(buildGameScoreViewRow(R.drawable.bs_header, "Period", new String[]{"1", "2", "3", "OT", "SO", "T"}), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// OT and SO cells are blank unless a goal was scored in that period or later. For example,
		// goals in periods 1, 2 and 4 give maxPeriod 4, so OT shows a count and SO stays empty.
		// The home row uses bs_bar2 and the away row uses bs_bar1.
		vLayout.addView(buildGameScoreViewRow(R.drawable.bs_bar2, gameInfoEntity.getHome().getTeamName(),
				new String[]{Long.toString(gArray[0][1]), Long.toString(gArray[0][2]), Long.toString(gArray[0][3]), 
				(maxPeriod > 3) ? Long.toString(gArray[0][4]) : "", (maxPeriod > 4) ? Long.toString(gArray[0][5]) : "", Long.toString(gArray[0][0])}), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		vLayout.addView(buildGameScoreViewRow(R.drawable.bs_bar1, gameInfoEntity.getAway().getTeamName(),
				new String[]{Long.toString(gArray[1][1]), Long.toString(gArray[1][2]), Long.toString(gArray[1][3]), 
				(maxPeriod > 3) ? Long.toString(gArray[1][4]) : "", (maxPeriod > 4) ? Long.toString(gArray[1][5]) : "", Long.toString(gArray[1][0])}), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return vLayout;
	}
	
	/**
	 * Builds one grid row with an optional label column and exactly six value cells. The label has
	 * weight 1 and so takes whatever width the fixed-width cells leave.
	 */
	private View buildGameScoreViewRow(int bkId, String teamName, String[] tab){
		LinearLayout hLayout = new LinearLayout(context);
		hLayout.setBackgroundResource(bkId);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// Side padding is a sixty-fourth of the screen width; with 720 px this gives 720/64 = 11
		// px after integer division.
		hLayout.setPadding(Const.screen_width/64, 0, Const.screen_width/64, 0);
		
		if (teamName != null){
			TextView text1 = new TextView(this.context);
			text1.setLines(1);
			text1.setText(teamName);
			text1.setTextColor(textColor);
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
			hLayout.addView(text1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 
					1));
		}
		
		// The first three cells are screen_width/18 wide and the last three are twice that. At 720
		// px this gives 40 px and 80 px cells, 360 px in total.
		for (int i = 0; i < 6; ++i){
			int w = Const.screen_width / 18 * (((i > 2) ? 2 : 1));
			
			TextView text2 = new TextView(this.context);
			// If tab has fewer than six entries, the remaining cells are still added but left
			// empty, so the columns stay aligned.
			if (tab.length > i){
				text2.setText(tab[i]);
			}
			text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
			text2.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL); 
			text2.setTextColor(textColor);
			hLayout.addView(text2, new LinearLayout.LayoutParams(w, LayoutParams.MATCH_PARENT));
		}	
		
		return hLayout;
	}
	
	
	/**
	 * Builds a single-caption section header. The black flag picks a black background with normal
	 * text; otherwise it uses the orange drawable with the highlight colour.
	 */
	private View buildHeaderRow(String headName, boolean black){
		LinearLayout hLayout = new LinearLayout(context);
		
		if (black)
			hLayout.setBackgroundColor(Color.BLACK);
		else
			hLayout.setBackgroundResource(R.drawable.orange_header);
		
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setGravity(Gravity.CENTER_VERTICAL);
		hLayout.setPadding(Const.screen_width/64, 0, Const.screen_width/64, 0);
		
		if (headName != null){
			TextView text1 = new TextView(this.context);
			text1.setLines(1);
			// The caption is parsed as HTML so the sup and small tags in the period headers render
			// as raised ordinals.
			text1.setText(Html.fromHtml(headName));
			if (black)
				text1.setTextColor(textColor);
			else
				text1.setTextColor(textColorSel);
			
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
			hLayout.addView(text1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 
					1));
		}
		
		return hLayout;
	}
	
	/**
	 * Builds an orange title bar with an arrow image on each side of the caption, followed by four
	 * stat rows for shots, hits, faceoffs and penalty minutes.
	 */
	public View buildGameStatusSummaryView() {
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setPadding(0, 20, 0, 0);
		
		//1 header
		LinearLayout hLayout = new LinearLayout(context);
		hLayout.setBackgroundResource(R.drawable.orange_header);
		hLayout.setGravity(Gravity.CENTER);
		ImageView _img1 = new ImageView(this.context);
		_img1.setImageResource(R.drawable.arrow_up);
		LinearLayout.LayoutParams lpimgl = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpimgl.setMargins(20, 0, 20, 0);
		hLayout.addView(_img1, lpimgl);
		
		
		TextView text1 = new TextView(this.context);
		text1.setLines(1);
		text1.setText("STATUS SUMMARY");
		text1.setTextColor(textColorSel);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
		hLayout.addView(text1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		
		ImageView _img2 = new ImageView(this.context);
		_img2.setImageResource(R.drawable.arrow_up);
		LinearLayout.LayoutParams lpimgr = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lpimgr.setMargins(20, 0, 20, 0);
		hLayout.addView(_img2, lpimgr);
		
		vLayout.addView(hLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		//status
		vLayout.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_1, gameInfoEntity.getAway().getTotalShots(), "SHOTS", gameInfoEntity.getHome().getTotalShots()), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		vLayout.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_2, gameInfoEntity.getAway().getHits(), "HITS", gameInfoEntity.getHome().getHits()), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		vLayout.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_1, gameInfoEntity.getAway().getFaceoff(), "FACEOFFS", gameInfoEntity.getHome().getFaceoff()), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		vLayout.addView(buildGameStatusSummaryViewRow(R.drawable.ss_bar_2, gameInfoEntity.getAway().getPenaltyInfractionMinutes(), "PENALTY MINS", gameInfoEntity.getHome().getPenaltyInfractionMinutes()), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		return vLayout;
	}
	
	/**
	 * Three equal-weight columns: away value, stat name and home value.
	 */
	private View buildGameStatusSummaryViewRow(int bkId, int awayVal, String name, int homeVal){
		LinearLayout hLayout = new LinearLayout(context);
		hLayout.setBackgroundResource(bkId);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setGravity(Gravity.CENTER_VERTICAL);
		hLayout.setPadding(Const.screen_width/64, 0, Const.screen_width/64, 0);
		
		
		TextView text = new TextView(this.context);
		text.setLines(1);
		text.setText(Integer.toString(awayVal));
		text.setTextColor(textColor);
		// The away value is right-aligned and the home value left-aligned, so both numbers sit
		// next to the centred stat name.
		text.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text.setPadding(20, 0, 20, 0);
		hLayout.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		
		
		TextView text1 = new TextView(this.context);
		text1.setLines(1);
		text1.setText(name);
		text1.setTextColor(textColor);
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		hLayout.addView(text1, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		
		TextView text2 = new TextView(this.context);
		text2.setLines(1);
		text2.setText(Integer.toString(homeVal));
		text2.setTextColor(textColor);
		text2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text2.setPadding(20, 0, 20, 0);
		hLayout.addView(text2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		
		return hLayout;
	}

	/**
	 * Lists goals in the order of the scoring list, with a black period header before each group.
	 * It relies on the list being ordered by period, because a header is added every time the
	 * period differs from the previous entry, not once per period.
	 */
	public View buildGameScorringSummaryView() {
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setPadding(0, 20, 0, 0);
		
		vLayout.addView(buildHeaderRow("SCORING SUMMARY", false), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// Starting at 0 makes the first entry with a nonzero period always open a header.
		int lastPeriod = 0;
		int bkId = R.drawable.scoring_bar1;
		
		for (int i = 0; i < gameInfoEntity.getScoring().size(); ++i){
			GameScoringEntitiy sEntity = gameInfoEntity.getScoring().get(i);
			
			if (lastPeriod != Integer.parseInt(sEntity.getPeriod())){
				String headName = "PERIOD";
				
				lastPeriod = Integer.parseInt(sEntity.getPeriod());
				
				// Periods 1 to 3 get a raised ordinal suffix, 4 and 5 get their own names, and any
				// other number keeps the plain "PERIOD" label.
				switch (lastPeriod){
					case 1: 
						headName = "1<sup><small>st</small></sup> " + headName;
						break;
					case 2: 
						headName = "2<sup><small>nd</small></sup> " + headName;
						break;
					case 3: 
						headName = "3<sup><small>rd</small></sup> " + headName;
						break;
					case 4: 
						headName = "Over Time";
						break;
					case 5: 
						headName = "Shoot Out";
						break;
				}
				
				vLayout.addView(buildHeaderRow(headName, true), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
			}
			
			// The text reads "Scorer, ASSISTS: First", and a second assistant is appended after a
			// comma only when that name is non-empty.
			String text = sEntity.getLastNameScorer() + ", ASSISTS: " + sEntity.getLastNameAssistor();
			
			if (sEntity.getLastNameAssistor2().length() > 0)
				text = text + ", " + sEntity.getLastNameAssistor2();
			
			// The team logo is looked up from the scoring entry's team id, so each row shows the
			// scoring team.
			vLayout.addView(buildGameScorringSummaryViewRow(bkId, Const.getTeamLogo((int) sEntity.getTeamId()), 
					sEntity.getElapsedTime(), text), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// The background alternates on every goal row and does not restart after a period
			// header, so the stripes continue across groups.
			if (bkId == R.drawable.scoring_bar1)
				bkId = R.drawable.scoring_bar2;
			else
				bkId = R.drawable.scoring_bar1;
		}
		
		return vLayout;
	}
	
	/**
	 * Builds a three-part row: a logo box a fifth of the screen wide and
	 * Const.box_score_image_size tall, a time column of the same width in the highlight colour,
	 * and a weighted text column that takes the rest.
	 */
	private View buildGameScorringSummaryViewRow(int bkId, int idLogo, String time, String name){
		LinearLayout hLayout = new LinearLayout(context);
		hLayout.setBackgroundResource(bkId);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView img = new ImageView(context);
		img.setImageResource(idLogo);
		img.setPadding(12, 2, 12, 2);
		hLayout.addView(img, new LinearLayout.LayoutParams(Const.screen_width/5, Const.box_score_image_size));
		
		TextView text = new TextView(this.context);
		text.setLines(1);
		text.setText(time);
		text.setTextColor(textColorSel);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		hLayout.addView(text, new LinearLayout.LayoutParams(Const.screen_width/5, LayoutParams.MATCH_PARENT));
		
		
		TextView text1 = new TextView(this.context);
		// This column has no line limit, unlike the time column, so long scorer or penalty
		// descriptions wrap.
		text1.setText(name);
		text1.setTextColor(textColor);
		text1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text1.setPadding(6, 0, 2, 0);
		hLayout.addView(text1, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		
		
		return hLayout;
	}
	
	/**
	 * Uses the same period grouping and stripe logic as the scoring summary, but over the penalty
	 * list, and reuses the scoring row layout.
	 */
	public View buildGamePenaltySummaryView() {
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setPadding(0, 20, 0, 0);
		
		vLayout.addView(buildHeaderRow("PENALTY SUMMARY", false), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		int lastPeriod = 0;
		int bkId = R.drawable.scoring_bar1;
		
		for (int i = 0; i < gameInfoEntity.getPenalties().size(); ++i){
			GamePenaltiesEntity pEntity = gameInfoEntity.getPenalties().get(i);
			
			if (lastPeriod != Integer.parseInt(pEntity.getPeriod())){
				String headName = "PERIOD";
				
				lastPeriod = Integer.parseInt(pEntity.getPeriod());
				
				switch (lastPeriod){
					case 1: 
						headName = "1<sup><small>st</small></sup> " + headName;
						break;
					case 2: 
						headName = "2<sup><small>nd</small></sup> " + headName;
						break;
					case 3: 
						headName = "3<sup><small>rd</small></sup> " + headName;
						break;
					case 4: 
						headName = "Over Time";
						break;
					case 5: 
						headName = "Shoot Out";
						break;
				}
				
				vLayout.addView(buildHeaderRow(headName, true), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
			}
			
			// The row shows the assessed time, with text in the form "LastName, Category,
			// Description".
			vLayout.addView(buildGameScorringSummaryViewRow(bkId, Const.getTeamLogo((int) pEntity.getTeamId()), 
					pEntity.getAssessedTime(), pEntity.getLastName() + ", " + pEntity.getCategory() + ", " + pEntity.getDescription()), 
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			if (bkId == R.drawable.scoring_bar1)
				bkId = R.drawable.scoring_bar2;
			else
				bkId = R.drawable.scoring_bar1;
		}
		
		return vLayout;
	}

	
	/**
	 * Builds a goalie table with a column-header row, then one striped row per goalie in list
	 * order, each with the goalie's team logo.
	 */
	public View buildGameGoaliesSummaryView() {
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setPadding(0, 20, 0, 0);
		
		vLayout.addView(buildHeaderRow("GOAILES SUMMARY", false), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		int bkId = R.drawable.bs_bar1;
		
		// Passes 0 for the background, which makes the row builder skip it, and 0 for the logo id,
		// so the captions GOALIE, MINS, S and GA sit in the goalie rows' columns.
		vLayout.addView(buildGameGoaliesSummaryViewRow(0, 0, new String[]{"GOALIE", "MINS", "S", "GA"}), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		for (int i = 0; i < gameInfoEntity.getGoalies().size(); ++i){
			GameGoaliesEntitiy gEntity = gameInfoEntity.getGoalies().get(i);
			vLayout.addView(buildGameGoaliesSummaryViewRow(bkId, Const.getTeamLogo((int) gEntity.getTeamId()), 
					new String[]{gEntity.getLastName(), gEntity.getToi(), Integer.toString(gEntity.getSaves()), Integer.toString(gEntity.getGoalesAgainst())}), 
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			if (bkId == R.drawable.bs_bar1)
				bkId = R.drawable.bs_bar2;
			else
				bkId = R.drawable.bs_bar1;
		}
		
		return vLayout;
	}
		
	/**
	 * tab must hold at least four entries: index 0 is the weighted name column and indexes 1 to 3
	 * are fixed cells, each a sixth of the screen wide.
	 */
	private View buildGameGoaliesSummaryViewRow(int bkId, int idLogo, String[] tab){
		LinearLayout hLayout = new LinearLayout(context);
		if (bkId != 0)
			hLayout.setBackgroundResource(bkId);
		
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		ImageView img = new ImageView(context);
		img.setImageResource(idLogo);
		// CENTER_INSIDE scales a large logo down to fit the fixed box while keeping its
		// proportions.
		img.setScaleType(ScaleType.CENTER_INSIDE);
		img.setPadding(10, 0, 10, 0);
		hLayout.addView(img, new LinearLayout.LayoutParams(Const.screen_width/5, Const.box_score_image_size));
		
		TextView text = new TextView(this.context);
		text.setLines(1);
		text.setText(tab[0]);
		text.setTextColor(textColor);
		text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		hLayout.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
		
		for (int i = 1; i < 4; ++i){
			TextView text1 = new TextView(this.context);
			text1.setLines(1);
			text1.setText(tab[i]);
			text1.setTextColor(textColor);
			text1.setGravity(Gravity.CENTER);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			text1.setSingleLine();
			hLayout.addView(text1, new LinearLayout.LayoutParams(Const.screen_width/6, LayoutParams.MATCH_PARENT));
		}	
		
		return hLayout;
	}
	
	
	/**
	 * Builds rows for arena, attendance, referees and linesmen under an orange header. The
	 * backgrounds alternate between gi_bar1 and gi_bar2 by fixed choice.
	 */
	public View buildGameSummaryView() {
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setPadding(0, 20, 0, 0);
		
		vLayout.addView(buildHeaderRow("GAME SUMMARY", false), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		//arena
		vLayout.addView(buildGameSummaryViewRow(R.drawable.gi_bar1, "ARENA:", gameInfoEntity.getArena()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		//attendance
		vLayout.addView(buildGameSummaryViewRow(R.drawable.gi_bar2, "ATTENDANCE:", Integer.toString(gameInfoEntity.getAttendance())), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		//referees
		
		String sref = "";
		
		{
			// The separator starts empty and becomes ", " after the first match, so names are
			// joined without a leading comma; for example, two referees A and B give "A, B".
			String del = "";
			for (GameOfficialEntity entity : gameInfoEntity.getOfficials()){
				// Officials are matched by exact position value; anyone whose position is neither
				// constant appears in neither row.
				if (entity.getPosition().equals(GameOfficialEntity.REFEREE)){
					sref = sref + del + entity.getName();
					del = ", ";
				}
			}
		}
		
		// Built in a separate pass with the same separator logic as the referee string, but
		// matching the linesman position.
		String slines = "";
		
		{
			String del = "";
			for (GameOfficialEntity entity : gameInfoEntity.getOfficials()){
				if (entity.getPosition().equals(GameOfficialEntity.LINESMAN)){
					slines = slines + del + entity.getName();
					del = ", ";
				}
			}
		}
		
		vLayout.addView(buildGameSummaryViewRow(R.drawable.gi_bar1, "REFEREES:", sref), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		vLayout.addView(buildGameSummaryViewRow(R.drawable.gi_bar2, "LINESMEN:", slines), 
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		
		return vLayout;
	}

	/**
	 * Builds a label–value row. The label column is a third of the screen wide, on one line and in
	 * the highlight colour, and the value takes the remaining width with weight 1 and may wrap.
	 */
	private View buildGameSummaryViewRow(int bkId, String head, String value){
		LinearLayout hLayout = new LinearLayout(context);
		// Passing 0 leaves the row without a background.
		if (bkId != 0)
			hLayout.setBackgroundResource(bkId);
		hLayout.setOrientation(LinearLayout.HORIZONTAL);
		hLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		
		TextView text1 = new TextView(this.context);
		text1.setText(head);
		text1.setTextColor(textColorSel);
		text1.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text1.setSingleLine();
		text1.setPadding(2, 0, 2, 0);
		hLayout.addView(text1, new LinearLayout.LayoutParams(Const.screen_width / 3, LayoutParams.MATCH_PARENT));
		
		
		TextView text2 = new TextView(this.context);
		text2.setText(value);
		text2.setTextColor(textColor);
		text2.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		text2.setPadding(2, 0, 2, 0);
		hLayout.addView(text2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		
		return hLayout;
	}

	
}
