/*
 * Plain Serializable holder for a podcast channel's fields, each with a getter and a setter. It
 * also has a static helper that either subscribes the signed-in user to a channel or sends an
 * anonymous user to the subscriptions screen, and a toString that prints the main fields one per
 * line.
 */
package com.galtetro.app.data;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.galtetro.app.MyGaltetroActivity;
import com.galtetro.app.mgmt.DataManager;
import com.galtetro.app.mgmt.LoginManager;

import java.io.Serializable;

public class Podcast implements Serializable {
	private long id;
	private long channelid;
	private long numaudios;
	private long ranking;
	/**
	 * Kept as the raw string; nothing here parses it.
	 */
	private String lastupdate;
	private String channelname;
	private String description;
	private String image;
	private String name;
	
	/**
	 * Leaves every number at 0 and every string null until the setters fill them.
	 */
	public Podcast() {
	}
	
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return this.id;
	}
	public void setChannelid(long channelid) {
		this.channelid = channelid;
	}
	public long getChannelid() {
		return this.channelid;
	}
	public void setNumaudios(long numaudios) {
		this.numaudios = numaudios;
	}
	public long getNumaudios() {
		return this.numaudios;
	}
	public void setRanking(long ranking) {
		this.ranking = ranking;
	}
	public long getRanking() {
		return this.ranking;
	}
	public void setChannelname(String channelname) {
		this.channelname = channelname;
	}
	public String getChannelname() {
		return this.channelname;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return this.description;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage() {
		return this.image;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return this.name;
	}
	public void setLastupdate(String lastupdate) {
		this.lastupdate = lastupdate;
	}
	public String getLastupdate() {
		return this.lastupdate;
	}
	
	/**
	 * Anonymous users are sent to MyGaltetroActivity with show_fragment 3 instead of subscribing.
	 * FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance and finishes the activities above
	 * it. Signed-in users have the channel added to their subscriptions with their session id, and
	 * a short toast is shown.
	 */
	public static void doSubscribePodcast(Context context, long channelid) {
        Toast toast;
        DataManager dm = new DataManager(context);
        LoginManager lm = new LoginManager(context);
        if (lm.isAnonymous()) {
            Intent myIntent = new Intent(context, MyGaltetroActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.putExtra(MyGaltetroActivity.SHOW_FRAGMENT, MyGaltetroActivity.SUBSCRIPTIONS_INDEX);
            context.startActivity(myIntent);

        } else {
            dm.addSuscription(lm.getSessionID(), channelid);
            // The message is the Spanish for "Podcast added to your subscriptions", shown after
            // the addSuscription call returns.
            toast = Toast.makeText(context, "Podcast a\u00f1adido a tus suscripciones", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
	
	@Override
    public String toString() {
        // Uses the platform line separator. numaudios, ranking and lastupdate are left out, and
        // description is wrapped in braces so that an empty or null value stays visible.
        String NL = System.getProperty("line.separator");
        String result=  this.getClass().getName() + " Object {" + NL;
        result+="  id: " + id + NL;
        result+="  channelid: " + channelid + NL;
        result+="  channelname: " + channelname + NL;
        result+="  description: { " + description + "}"+NL;
        result+="  image: " + image + NL;
        result+="  name: " + name + NL;
        return result+"}";
    }

}
