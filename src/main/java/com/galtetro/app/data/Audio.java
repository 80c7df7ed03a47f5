package com.galtetro.app.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Clase Audio. Define el audio que muestra la aplicacion.
 */
public class Audio implements Serializable {

    /**
     * Keep this value unchanged so that Audio objects serialized earlier can still be read back.
     */
    private static final long serialVersionUID = 4061869066436875851L;
    
    /** Constantes que indican el estado de descarga de un audio */
    public static final int ONLINE = 0;
    /**
     * These values go in downloadstate. A new Audio starts as ONLINE because int fields default to
     * 0.
     */
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int ERROR = 3;

    /** Constantes que indican el estado de reproducción de un audio */
    public static final int PLAY_UNKNOWN = 0;
    /**
     * These values go in playstate. A new Audio starts as PLAY_UNKNOWN because int fields default
     * to 0.
     */
    public static final int PLAY_ERROR = 1;

    /** Id del audio */
    protected long id;
    /** Titulo del audio */
    protected String title;
    /** Descripción del audio */
    protected String description;
    /** Duración del audio en formato texto */
    @SerializedName("duration")
    protected String durationText;
    /** Duración en segundos del audio */
    protected int durationValue;
    /** Fecha del audio */
    protected String date;
    /** Fecha del audio en formato texto */
    protected String datetext;
    /** Ruta de la url a descargar */
    protected String file;
    /** Id del podcast al que pertenece el audio */
    protected long podcastid;
    /** Titulo del podcast al que pertenece el audio */
    protected String podcasttitle;
    /** Titulo del canal al que pertenece el audio */
    protected String channeltitle;
    /** URL de la imagen del audio */
    protected String image;
    /** URL de la imagen del audio (mini) */
    protected String thumbnail;
    /** URL a compartir de audio */
    protected String shareurl;
    /** Subcategoria del audio */
    protected String subcategory;
    /** Id Subcategoria del audio */
    protected int subcategoryid;
    /** Fecha + Duracion */
    protected String uplodate;
    /** Indica si el audio ha sido leido */
    protected boolean read;
    /** Indica si escuchar el audio pide una donacion */
    protected boolean donation;
    /** Estado de descarga del audio */
    protected int downloadstate;
    /** Estado de reproducción del audio */
    protected int playstate;
    /** Username de quien hizo el audio */
    protected String username;
    /** Tamaño del audio */
    protected int filesize;
    
    /** Numero de me gusta */
    @SerializedName("numrecomends")
    protected int numlikes;
    
    /** Numero de comentarios */
    protected int numcomments;
    /** Numero de reproducciones */
    @SerializedName("downloads")
    protected int numviews;
    
    /** Bookmark */
    protected int playPosition;

    /** Constructor por defecto */
    public Audio() {
    	
    }
    
    /** Constructor a partir del cursor */
    public Audio(Cursor cursor) {
        // These column names must match the keys written by toContentValues. Several keys differ
        // from the field names: "likes", "comments" and "downloads" hold numlikes, numcomments and
        // numviews. Every column must be present in the cursor's projection, because
        // getColumnIndex returns -1 for a missing one.
        setId(cursor.getLong(cursor.getColumnIndex("id")));
        setTitle(cursor.getString(cursor.getColumnIndex("title")));
        setDescription(cursor.getString(cursor.getColumnIndex("description")));
        setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        setDate(cursor.getString(cursor.getColumnIndex("date")));
        setFile(cursor.getString(cursor.getColumnIndex("file")));
        setPodcastid(cursor.getLong(cursor.getColumnIndex("podcastid")));
        setPodcasttitle(cursor.getString(cursor.getColumnIndex("podcasttitle")));
        setChanneltitle(cursor.getString(cursor.getColumnIndex("channeltitle")));
        setImage(cursor.getString(cursor.getColumnIndex("image")));
        setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        setSubcategoryid(cursor.getInt(cursor.getColumnIndex("subcategoryid")));
        setSubcategory(cursor.getString(cursor.getColumnIndex("subcategory")));
        setUplodate(cursor.getString(cursor.getColumnIndex("uplodate")));
        setDatetext(cursor.getString(cursor.getColumnIndex("datetext")));
        // toContentValues and DatabaseHelper store read as 1 or 0, so the text "1" reads as true,
        // as does "true" (any case). Any other stored text, or null, gives false.
        String readText = cursor.getString(cursor.getColumnIndex("read"));
        setRead("1".equals(readText) || Boolean.parseBoolean(readText));
        setDonation(Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("donation"))));
        setDownloadstate(cursor.getInt(cursor.getColumnIndex("downloadstate")));
        setNumlikes(cursor.getInt(cursor.getColumnIndex("likes")));
        setNumcomments(cursor.getInt(cursor.getColumnIndex("comments")));
        setUsername(cursor.getString(cursor.getColumnIndex("username")));
        setFilesize(cursor.getInt(cursor.getColumnIndex("filesize")));
        setNumviews(cursor.getInt(cursor.getColumnIndex("downloads")));
        setPlayPosition(cursor.getInt(cursor.getColumnIndex("playposition")));
    }

    /**
     * Set del getChanneltitle
     * @param channeltitle
     */
    public void setChanneltitle(String channeltitle) {
        this.channeltitle = channeltitle;
    }

    /**
     * Get del getChanneltitle
     * @return getChanneltitle
     */
    public String getChanneltitle() {
        return channeltitle;
    }
    
    /**
     * Set de la fecha del audio (string)
     * @param date
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Get de la fecha del audio
     * @return date
     */
    public String getDate() {
        return date;
    }
    
    /**
     * Get de la fecha en formato string del audio
     * @return datetext
     */
    public String getDatetext() {
        return datetext;
    }

    /**
     * Set de la fecha en formato string del audio
     * @param datetext
     */
    public void setDatetext(String datetext) {
        this.datetext = datetext;
    }

    /**
     * Description del audio
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Get de la descripcion del audio
     * @return description
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Set la duración del audio.
     * @param duration
     */
    public void setDuration(int duration) {
        // A non-zero value set here takes precedence over durationText in getDuration.
        this.durationValue = duration;
    }
    
    /**
     * Get la duración del audio.
     * @return duration
     */
    public int getDuration() {
    	// A zero duration counts as "not yet known". It is then parsed from durationText and
    	// cached, so later calls skip the parsing. If durationText is null, the result stays 0 and
    	// the check runs again on every call.
    	if (durationValue == 0) {
        	// A token in durationText that is not a number makes this throw NumberFormatException.
        	this.durationValue = HMSToseconds(durationText);
    	}
        return durationValue;
    }
    
    /**
     * Set el id del audio.
     * @param id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Get El id del audio
     * @return id
     */
    public long getId() {
        return id;
    }

    /**
     * Set la imagen
     * @param image
     */
    public void setImage(String image) {
      this.image = image;  
    }
    
    /**
     * Get la imagen
     * @return image
     */
    public String getImage() {
        return image;
    }
    
    /**
     * Set thumbnail
     * @param thumbnail
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Get thumbnail
     * @return thumbnail
     */
    public String getThumbnail() {
        return thumbnail;
    }
    
    /**
     * Set la url compartir del audio
     * @param shareurl
     */
    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Get la url compartir
     * @return shareurl
     */
    public String getShareurl() {
        // A missing share URL is built from the id on each call. The built value is not stored in
        // shareurl.
        return shareurl != null ? shareurl : "http://www.galtetro.com/audio_rf_" + id + "_1.html";
    }
    
    /**
     * Set el id del podcast.
     * @param podcastid
     */
    public void setPodcastid(long podcastid) {
        this.podcastid = podcastid;
    }

    /**
     * Get El id del podcast.
     * @return podcastid
     */
    public long getPodcastid() {
        return podcastid;
    }
    
    /**
     * Set del titulo del podcast al que pertenece el audio
     * @param podcasttitle
     */
    public void setPodcasttitle(String podcasttitle) {
        this.podcasttitle = podcasttitle;
    }

    /**
     * Get del titulo del podcast al que pertenece el audio
     * @return podcasttitle
     */
    public String getPodcasttitle() {
        return podcasttitle;
    }
    
    /**
     * Set el flag de leido
     * @param read
     */
    public void setRead(boolean read) {
        this.read = read;
    }
    
    /**
     * Get de el flag leido
     * @return read
     */
    public boolean isRead() {
        return read;
    }
    
    
    /**
     * Set el flag de donacion
     * @param donation
     */
    public void setDonation(boolean donation) {
        this.donation = donation;
    }
    
    /**
     * Get del flag de donacion
     * @return donation
     */
    public boolean getDonation() {
        return donation;
    }
 
    /**
     * Set de la subcategoria del audio
     * @param subcategory
     */
    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }
    
    /**
     * Get de la subcategoria del audio
     * @return subcategory
     */
    public String getSubcategory() {
        return subcategory;
    }
  
    /**
     * Set del id de la subcategoria del audio
     * @param subcategoryid
     */
    public void setSubcategoryid(int subcategoryid) {
        this.subcategoryid = subcategoryid;
    }

    /**
     * Get del id de la subcategoria del audio
     * @return subcategoryid
     */
    public int getSubcategoryid() {
        return subcategoryid;
    }  
    
	/**
     * Set el titulo del audio.
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Get El titulo del audio.
     * @return title
     */
    public String getTitle() {
        return title;
    }
    
    /**
     * Set de la fecha + duracion en formato string.
     * @param uplodate
     */
    public void setUplodate(String uplodate) {
        this.uplodate = uplodate;
    }

    /**
     * Get de la fecha + duracion en formato string.
     * @return uplodate
     */
    public String getUplodate() {
        return uplodate;
    }
    
    /**
     * Set de la ruta de un audio para descargar
     * @param file
     */
    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Get de la ruta para descargar el audio.
     * @return file
     */
    public String getFile() {
        return file;
    }
    
    /**
     * Set del username de quien hizo el audio
     * @param username
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * Get del nombre de quien hizo el audio
     * @return username
     */
    public String getUsername() {
        // Callers never get null here. "n/d" stands in for a missing username.
        return username == null ? "n/d" : username;
    }
    
    /**
     * Set de estado de descarga del audio.
     * @param downloadstate
     */
    public void setDownloadstate(int downloadstate) {
        this.downloadstate = downloadstate;
    }
    
    /**
     * Get del estado de descarga del audio.
     * @return downloadstate
     */
    public int getDownloadstate() {
        return downloadstate;
    }
    
    /**
     * Get de la posicion para continuar reproduccion
     * @return position
     */
    public int getPlayPosition() {
        return playPosition;
    }
    
    /**
     * Set de la posicion para continuar reproduccion.
     * @param playPosition
     */
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
    
    /**
     * @see java.lang.Object#toString()
     */ 
    @Override
    public String toString() {
        // The platform line separator is used, so the output differs between systems.
        String NL = System.getProperty("line.separator");
        String audio = Audio.class.getName() + " Object {" + NL;
        audio += "  id: " + this.id + NL;
        audio += "  title: " + this.title + NL;
        audio += "  description: { " + this.description + "}" + NL;
        // This reads durationValue directly instead of calling getDuration. An audio that only has
        // durationText therefore prints "00:00" here.
        audio += "  duration: " + secondsToHMS(this.durationValue) + NL;
        audio += "  date: " + this.date + NL;
        audio += "  datetext: " + this.datetext + NL;
        audio += "  file: " + this.file + NL;
        audio += "  podcastid: " + this.podcastid + NL;
        audio += "  podcasttitle: " + this.podcasttitle + NL;
        audio += "  channeltitle: " + this.channeltitle + NL;
        audio += "  image: " + this.image + NL;
        audio += "  subcategory: " + this.subcategory + NL;
        audio += "  uplodate: " + this.uplodate + NL;
        audio += "  read: " + this.read + NL;

        return audio + "}";
    }
    
    /**
     * Retorna un formato HH:MM:SS a partir de un numero de segundos (dado en formato int)
     * @param secs
     * @return texto con formato HH:MM:SS (o MM:SS si no hay horas)
     */
    public static String secondsToHMS(int secs) {
        // For example, 3723 gives h=1, m=2, s=3 and prints "01:02:03", while 123 prints "02:03".
        // The hours part is left out when h is 0. Hours above 99 print with more than two digits.
        int h = secs / 3600, m = (secs % 3600)/60, s = secs % 60;
        NumberFormat f = new DecimalFormat("00");
        return (h>0?f.format(h)+":":"")+f.format(m)+":"+f.format(s);
    }
    
    /**
     * Retorna un número de segundos (dado en formato int) a partir de un formato HH:MM:SS
     * @param hms
     * @return numero de segundos
     */
    public static int HMSToseconds(String hms) {
    	// The result is 0 for null input.
    	int res = 0;
    	
    	if (hms != null) {
    		// An empty string splits into one empty token, which parseInt rejects. Only null falls
    		// through to 0.
    		String[] tk = hms.split(":");
    		
            for (int x = 0; x < tk.length; x++) {
            	// Each token shifts the running total one base-60 place to the left. For example,
            	// "1:02:03" gives (1*60+2)*60+3 = 3723, "02:03" gives 123, and "45" gives 45.
            	res = res * 60 + Integer.parseInt(tk[x]);
            }
    	}
    	
    	return res;
    }
    
    /**
     * Set numero de comentarios
     * @param numcomments
     */
    public void setNumcomments(int numcomments) {
    	this.numcomments = numcomments;
    }
    
    /**
     * Get numero de comentarios
     * @return numcomments
     */
    public int getNumcomments() {
    	return numcomments;
    }
    
    /**
     * Set tamaño del audio
     * @param filesize
     */
    public void setFilesize(int filesize) {
    	this.filesize = filesize;
    }
    
    /**
     * Get tamaño del audio
     * @return filesize
     */
    public int getFilesize() {
    	return filesize;
    }
   
    /**
     * Set numero de me gustas
     * @param numlikes
     */
    public void setNumlikes(int numlikes) {
    	this.numlikes = numlikes;
    }
    
    /**
     * Get numero de me gustas
     * @return numlikes
     */
    public int getNumlikes() {
    	return numlikes;
    }
    
    /**
     * Set numero de reproducciones
     * @param numviews
     */
    public void setNumviews(int numviews) {
    	this.numviews = numviews;
    }
    
    /**
     * Get numero de reproducciones
     * @return numviews
     */
    public int getNumviews() {
    	return numviews;
    }
    
    public int getPlaystate() {
        return playstate;
    }
    
    public void setPlaystate(int playstate) {
        this.playstate = playstate;
    }
    
    /**
     * Get contentValues
     * @return ContentValues
     */
    public ContentValues toContentValues() {
		// shareurl, playstate and donation are not among the values put here.
		ContentValues values = new ContentValues();		
		
		values.put("id", getId());
		values.put("title", getTitle());
		values.put("description", getDescription());
		// This can fill the cached durationValue from durationText as a side effect. durationText
		// itself is not stored, so a row read back only has the value in seconds.
		values.put("duration", getDuration());
		values.put("date", getDate());
		values.put("file", getFile());
		values.put("podcastid", getPodcastid());
		values.put("podcasttitle", getPodcasttitle());
		values.put("channeltitle", getChanneltitle());
		values.put("image", getImage());
		values.put("thumbnail", getThumbnail());
		values.put("subcategoryid", getSubcategoryid());
		values.put("subcategory", getSubcategory());
		values.put("uplodate", getUplodate());
		values.put("datetext", getDatetext());
		values.put("read", isRead());
		values.put("downloadstate", getDownloadstate());
		values.put("likes", getNumlikes());
		values.put("comments", getNumcomments());
		// getUsername replaces null with "n/d". A null username is therefore saved as "n/d" and
		// comes back as "n/d" when read.
		values.put("username", getUsername());
		values.put("filesize", getFilesize());
		values.put("downloads", getNumviews());
		values.put("playposition", getPlayPosition());
		
		return values;
	}
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // This folds the 64-bit id into 32 bits by XOR-ing its high and low halves. The result
        // depends only on id, which keeps it consistent with equals.
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass is never equal to a plain Audio
        // with the same id.
        if (getClass() != obj.getClass())
            return false;
        Audio other = (Audio) obj;
        // Identity is the id alone. Two objects with the same id but different titles or states
        // are equal.
        if (id != other.id)
            return false;
        return true;
    }
    
    
}
