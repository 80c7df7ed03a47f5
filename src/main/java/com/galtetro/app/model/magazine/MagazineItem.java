/*
 * A named section of a magazine issue that holds audios read from JSON. saveMagazineItem stores
 * the section, each audio, and one AudioMagazine link row per audio. Each link is tagged with the
 * section name and, when a magazine is set, with the magazine's dates and issue. getMagazineAudios
 * later finds those links by name and issue.
 */
package com.galtetro.app.model.magazine;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.galtetro.app.GaltetroApplication;
import com.galtetro.app.model.Audio;

import java.util.List;

@Table(name = "MagazineItem", id = "_id")
public class MagazineItem extends Model {

    /**
     * This field has no column, so it is filled only by deserialization or setResponseAudios,
     * never by a database load.
     */
    @SerializedName("audios")
    private List<Audio> responseAudios;

    @Column
    private String name;

    /**
     * Deleting the parent magazine, or changing its key, cascades to its items.
     */
    @Column(name = MAGAZINE, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate
            = Column.ForeignKeyAction.CASCADE)
    private Magazine magazine;

    /**
     * This is also the column name Magazine.getMagazineItems uses to find its items.
     */
    public static final String MAGAZINE = "magazine";

    public MagazineItem() {
    }

    public MagazineItem(String name) {
        this.name = name;
    }

    /**
     * Loaded from the database: the AudioMagazine rows that saveMagazineItem wrote for this item,
     * with its name as section name and its magazine's issue (0 without one). getResponseAudios, by
     * contrast, is only the deserialized list.
     */
    public List<AudioMagazine> getMagazineAudios() {
        return new Select().from(AudioMagazine.class).where("sectionName = ? AND issue = ?", name,
                magazine == null ? 0 : magazine.getIssue()).execute();
    }

    public List<Audio> getResponseAudios() {
        return responseAudios;
    }

    public void setResponseAudios(List<Audio> audios) {
        this.responseAudios = audios;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Magazine getMagazine() {
        return magazine;
    }

    public void setMagazine(Magazine magazine) {
        this.magazine = magazine;
    }

    /**
     * A null item does nothing, and a null audio list saves only the item. On each pass the audio
     * row is saved before its link row.
     */
    public static void saveMagazineItem(MagazineItem magazineItem) {
        if (magazineItem != null) {
            magazineItem.save();
            List<Audio> audios = magazineItem.getResponseAudios();
            if (audios != null) {
                for (Audio audio : audios) {
                    audio.saveAudio(GaltetroApplication.getAppContext());
                    AudioMagazine audioMagazine = new AudioMagazine(audio, 0, 0, 0, magazineItem.getName());
                    // Without a magazine, no dates or issue are copied onto the link.
                    if (magazineItem.getMagazine() != null) {
                      //Adding magazine dates to the junction table
                      audioMagazine.setStartDate(magazineItem.getMagazine().getStartDate());
                      audioMagazine.setEndDate(magazineItem.getMagazine().getEndDate());
                      audioMagazine.setIssue(magazineItem.getMagazine().getIssue());
                    }
                    audioMagazine.save();
                }
            }
        }
    }
}
