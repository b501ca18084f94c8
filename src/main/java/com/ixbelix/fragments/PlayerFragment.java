/*
 * Shows the current playlist, loaded through PlaylistController from the URI Register gives, and
 * drives playback without playing anything itself. Controls send broadcasts through
 * Player.sendPlayerBroadcast, while a track click or a removal starts a service intent limited to
 * this app's package. State comes back through setPlay, which marks the playing track, and
 * setTime, which updates the seek bar and the time texts. onCreate sets home and the animation,
 * then onCreateView binds the empty view and calls initialisePlayer, which binds the seek bar and
 * time texts that setTime needs.
 */
package com.ixbelix.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.manager.controllers.PlaylistController;
import app.manager.init.Register;
import app.manager.player.IPlaylistListener;
import app.manager.player.Play;
import app.manager.player.PlayerFile;
import app.manager.utils.Player;

import com.ixbelix.activities.Home;
import com.ixbelix.adapters.PlayerAdapter;

import java.util.List;

import jui.dro.pol.R;

import unnamed.PlayerSeekBarListener;

public class PlayerFragment extends ListFragment {
			
	private SeekBar seekBar;
	
	private TextView elapsedText;
	private TextView endText;
	TextView emptyView;
	
	private View view;
	
	private Home home;
	
	/**
	 * Last state given to setPlay; null before that, in which case play() does nothing and pause()
	 * throws.
	 */
	private Play play;
	
	private PlayerFile currentFile;
	PlayerAdapter adapter;
	Animation animation;
	
	/**
	 * Raw list of PlayerFile items, replaced on each setAdapter and shared with the adapter that
	 * PlaylistListener refreshes.
	 */
	List files;
	
	/**
	 * Lets the inner listener reach the host activity.
	 */
	public static Home getHome(PlayerFragment playerFragment) {
		return playerFragment.home;
	}
		
	public class PlaylistListener implements IPlaylistListener {

		@Override
		public void remove(PlayerFile file) {
			
			boolean shouldBreak = false;

			// Removes only the first entry with a matching path, refreshes the list and asks the
			// service to drop that path from its queue; with no match nothing is sent.
			for(int i = 0; i < files.size(); i++) {
				
				if (((PlayerFile)files.get(i)).getPath().equals(file.getPath())) {
					
					files.remove(i);
					
					// When the list becomes empty, the empty view is shown as well.
					if (files.size() > 0) {
						adapter.notifyDataSetChanged();
					}
					else {
						
						adapter.notifyDataSetChanged();
						emptyView.setVisibility(View.VISIBLE);
						emptyView.startAnimation(animation);
						
					}
					
					Intent intent = new Intent();
					intent.setAction("jui.dro.pol.REMOVE_FROM_QUEUE_ACTION");
					intent.setPackage(getActivity().getPackageName());
					intent.putExtra("removeFromQueue", file.getPath());
					PlayerFragment.getHome(PlayerFragment.this).startService(intent);
					
					shouldBreak = true;
					
				}
				
				if (shouldBreak) {
					break;
				}

			}

		}
		
	}

	public String getTitle() {
		return getActivity().getResources().getString(R.string.fragment_music_player_title);
	}
	
	@Override
	public void onCreate(Bundle b) {
		
		super.onCreate(b);
		
		this.home = (Home) getActivity();
		this.animation = AnimationUtils.loadAnimation(this.home, R.anim.fade_in);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstance) {        
    		  
		this.view = inf.inflate(R.layout.fragment_music_player, null);
		this.emptyView = (TextView) this.view.findViewById(R.id.player_empty_view);
		
		this.initialisePlayer();		
        return this.view;
        
    }  
	
	@Override
	public void onResume() {
		super.onResume();
		home.setActionBarTitle(this.getTitle());
	}
	
	public PlayerFile getCurrentFile() {
		return this.currentFile;
	}
		
	/**
	 * Flags each entry whose path equals the given one as playing and clears the rest; currentFile
	 * becomes the last match. Nothing happens unless the fragment is attached.
	 */
	private void updatePlayingFile(String path) {
		
		if (this.isAdded()) {
			
			for(int i = 0; i < this.files.size(); i++) {
				
				if (((PlayerFile)this.files.get(i)).getPath().equals(path)) {	
					this.currentFile = (PlayerFile)this.files.get(i);
					((PlayerFile)this.files.get(i)).setIsPlaying(true);
				}
				else {
					((PlayerFile)this.files.get(i)).setIsPlaying(false);
				}
				
			}

			// With a null path no entry matches, so the loop would leave the old track in
			// currentFile.
			if (path == null) {
				this.currentFile = null;
			}
			
			this.adapter.notifyDataSetChanged();
			
		}

	}

	/**
	 * The state is kept even when detached; only the list and menu updates wait for attachment.
	 */
	public void setPlay(Play play) {
	
		this.play = play;

		if (this.isAdded()) {
			
			this.updatePlayingFile(play.getCurrentTrack());
			
			this.home.loadPlayerMenu(play);
		
		}

	}
	
	/**
	 * The times change only when both strings are present; the end text gets a leading minus.
	 * Missing duration or progress read as 0, the Bundle default, and the seek bar must already be
	 * bound by initialisePlayer.
	 */
	public void setTime(Bundle b) {

		if (this.isAdded()) {

			if (b.getString("startTime") != null && b.getString("endTime") != null) {
				
				this.elapsedText.setText(b.getString("startTime"));
				this.endText.setText("-" + b.getString("endTime"));
	
			}

			this.seekBar.setMax(b.getInt("duration"));
			this.seekBar.setProgress(b.getInt("progress"));
		
		}
		
	}
	
	/**
	 * Re-reads the playlist from the content resolver on every call; any failure is swallowed and
	 * the previous list and adapter stay.
	 */
	public void setAdapter() {

		try {
			
			this.files =  PlaylistController.getFiles(
					getActivity().getContentResolver(), 
					Register.getInstance().getFilePlaylistURI());
				
			if (this.files != null && this.files.size() > 0) {
				this.emptyView.setVisibility(View.GONE);
			}
			else {				
				this.emptyView.setVisibility(View.VISIBLE);
				this.emptyView.startAnimation(this.animation);
			}

			this.adapter = new PlayerAdapter(getActivity(), this.files, new PlaylistListener());
			setListAdapter(this.adapter);
		 
		}
		catch (Throwable t) {}

	}
	
	/**
	 * setAdapter runs first and uses the empty view bound in onCreateView. Before the view exists
	 * only the list reloads, and with tracks present a load broadcast is sent with no Play state.
	 */
	public void initialisePlayer() {
		
		this.setAdapter();

		if (this.view != null) {
			
			this.seekBar = (SeekBar) this.view.findViewById(R.id.player_seek_bar);
			this.seekBar.setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
			this.elapsedText = (TextView) this.view.findViewById(R.id.player_elapsed_time);
			this.endText = (TextView) this.view.findViewById(R.id.player_remaining_time);
			this.emptyView = (TextView) this.view.findViewById(R.id.player_empty_view);

			if (this.files != null && this.files.size() > 0) {
				Player.sendPlayerBroadcast(this.home, null, "jui.dro.pol.LOAD_PLAY_ACTION");
			}
			
		}
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	
		super.onListItemClick(l, v, position, id);
		PlayerFile song = (PlayerFile) this.files.get(position);
		Intent intent = new Intent();
		intent.putExtra("skipToTrack", song.getPath());
		intent.setAction("jui.dro.pol.SKIP_TO_ACTION");
		intent.setPackage(getActivity().getPackageName());
		// The service skips to the clicked track by its path.
		this.home.startService(intent);
		
	}
		
	public void play() {
		
		// Paused or first-play state sends play; a playing state pauses instead, so one control
		// toggles. These cases exclude each other, since sending play leaves the action unchanged.
		if ((this.play != null && this.play.getAction() == Play.Action.PAUSED) || (this.play != null && this.play.getAction() == Play.Action.INIT_PLAY)) {		
			Player.sendPlayerBroadcast(this.home, this.play, "jui.dro.pol.PLAY_ACTION");
		}
		
		if (this.play != null && this.play.getAction() == Play.Action.PLAYING) {
			this.pause();
		}

	}
	
	public void pause() {
		// The action is set locally before broadcasting, so the next play() call sends play again.
		this.play.setAction(Play.Action.PAUSED);
		Player.sendPlayerBroadcast(this.home, this.play, "jui.dro.pol.PAUSE_ACTION");
	}
	
	public void next() {
		Player.sendPlayerBroadcast(this.home, this.play, "jui.dro.pol.NEXT_ACTION");
	}
	
	public void prev() {
		Player.sendPlayerBroadcast(this.home, this.play, "jui.dro.pol.PREV_ACTION");
	}

	public void shuffle() {	
		Player.sendPlayerBroadcast(this.home, this.play, "jui.dro.pol.SHUFFLE_ACTION");
	}

	public void repeat() {
		Player.sendPlayerBroadcast(this.home, this.play, "jui.dro.pol.REPEAT_ACTION");
	}
		
}
