/*
 * Feeds SuggestionSourcesParser a three-entry XML answer, two CATEGORY then one SUBSCRIPTION, and
 * checks that the returned list gains a header entry with id 0 and a null title before each run of
 * one type.
 */
package com.galtetro.app.parse;

import static org.junit.Assert.assertEquals;

import com.galtetro.app.data.Suggestion;
import com.galtetro.app.data.SuggestionType;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Suggestion sources: a header entry (id 0) opens each run of one type. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionSourcesParserTest {

    @Test
    public void insertsAHeaderWhereTheTypeChanges() {
        // Old suggestion sources (job): a header row opens each run of one source type.
        String xml = "<?xml version=\"1.0\"?><r>"
                + "<suggestion><id>3</id><title>Science</title><type>CATEGORY</type></suggestion>"
                + "<suggestion><id>4</id><title>History</title><type>CATEGORY</type></suggestion>"
                + "<suggestion><id>9</id><title>My show</title><type>SUBSCRIPTION</type></suggestion>"
                + "</r>";
        ArrayList<Suggestion> list = new SuggestionSourcesParser("s").parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // Three parsed entries plus one header for each run of a type, two runs here, gives 5.
        assertEquals(5, list.size());
        assertEquals(new Suggestion(0, SuggestionType.CATEGORY, null), list.get(0));
        assertEquals("History", list.get(2).getTitle());
        // Index 3 follows the CATEGORY header at 0, Science at 1 and History at 2, so the type
        // change puts the SUBSCRIPTION header there.
        assertEquals(new Suggestion(0, SuggestionType.SUBSCRIPTION, null), list.get(3));
        assertEquals(9, list.get(4).getId());
    }
}
