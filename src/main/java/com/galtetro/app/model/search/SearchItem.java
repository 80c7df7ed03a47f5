/*
 * Stores one search result as an ActiveAndroid row in table SearchItem, with a result count and a
 * reference to the matched content: a podcast, audiobook, audio, radio, playlist or campaign. Each
 * single-content constructor fills exactly one reference. saveSearchItem writes that content first
 * and then this row.
 */
package com.galtetro.app.model.search;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.galtetro.app.data.search.api.models.Campaign;
import com.galtetro.app.model.Audio;
import com.galtetro.app.model.AudioPlaylist;
import com.galtetro.app.model.Podcast;
import com.galtetro.app.model.Radio;

import app.listing.DatabaseChange;

@Table(id = "_id", name = "SearchItem")
public class SearchItem extends Model implements DatabaseChange {

	@Column
	private int numResults;

	@Column
	private Podcast podcast;
	
	/**
	 * Audiobooks reuse the Podcast type but are kept in their own column, separate from podcasts.
	 */
	@Column
	private Podcast audioBook;

	@Column
	private Audio audio;

	@Column
	private Radio radio;

	@Column
	private AudioPlaylist playlist;

	@Column
	private Campaign campaign;

	public SearchItem() {
	}

	public SearchItem(int numResults, Audio audio) {
		super();
		this.numResults = numResults;
		this.audio = audio;
	}
	
	/**
	 * The audioBook flag chooses the column: true stores into audioBook and false into podcast. A
	 * null Boolean throws NullPointerException when it is unboxed.
	 */
	public SearchItem(int numResults, Podcast podcast, Boolean audioBook) {
		super();
		this.numResults = numResults;
		if(audioBook){
			this.audioBook = podcast;
		}else{
			this.podcast = podcast;
		}	
	}

	public SearchItem(int numResults, Radio radio) {
		super();
		this.numResults = numResults;
		this.radio = radio;
	}

	public SearchItem(int numResults, AudioPlaylist playlist) {
		super();
		this.numResults = numResults;
		this.playlist = playlist;
	}

	public SearchItem(int numResults, Campaign campaign) {
		super();
		this.numResults = numResults;
		this.campaign = campaign;
	}

	/**
	 * Every reference is set as given, so unlike the other constructors several may be non-null at
	 * once.
	 */
	public SearchItem(int numResults, Podcast podcast, Audio audio, Radio radio, AudioPlaylist playlist, Podcast audioBook, Campaign campaign) {
		super();
		this.numResults = numResults;
		this.podcast = podcast;
		this.audio = audio;
		this.radio = radio;
		this.playlist = playlist;
		this.audioBook = audioBook;
		this.campaign = campaign;
	}
	
	public Audio getAudio() {
		return audio;
	}

	public Podcast getAudioBook() {
		return audioBook;
	}

	public Campaign getCampaign() {
		return campaign;
	}

	public int getNumResults() {
		return numResults;
	}

	public AudioPlaylist getPlaylist() {
		return playlist;
	}

	public Podcast getPodcast() {
		return podcast;
	}

	public Radio getRadio() {
		return radio;
	}

	/**
	 * Only the first non-null reference in the order audio, radio, podcast, playlist, audiobook,
	 * campaign is saved; any others that are set are not saved here. That content is saved before
	 * this row so the referenced row exists when this row stores its reference.
	 */
	public void saveSearchItem(Context context) {
		if (audio != null) {
			audio.saveAudio(context);
		} else if (radio != null) {
			radio.save();
		} else if (podcast != null) {
			podcast.save();
		} else if (playlist != null) {
			AudioPlaylist.savePlaylistIgnoringFollowed(playlist);
		} else if (audioBook != null){
			audioBook.save();
		} else if(campaign != null){
			campaign.save();
		}

		// This row is saved even when every reference is null, leaving a row with only numResults.
		save();
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	public void setAudioBook(Podcast audioBook) {
		this.audioBook = audioBook;
	}

	public void setCampaign(Campaign campaign) {
		this.campaign = campaign;
	}

	public void setNumResults(int numResults) {
		this.numResults = numResults;
	}

	public void setPlaylist(AudioPlaylist playlist) {
		this.playlist = playlist;
	}

	public void setPodcast(Podcast podcast) {
		this.podcast = podcast;
	}

	public void setRadio(Radio radio) {
		this.radio = radio;
	}
}
