package com.galtetro.app.parse;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The old isPremium answer: the flag is read from the XML; a broken answer counts as not premium. */
@RunWith(RobolectricTestRunner.class)
public class PremiumParserTest {

    private static String parse(String xml) {
        return new IsPremiumParser("s1").parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void readsThePremiumFlagAndFallsBackToFalse() {
        // Old premium check (job): the isPremium flag is read, and a broken answer counts as not premium.
        assertEquals("true", parse("<?xml version=\"1.0\"?><r><ispremium>true</ispremium></r>"));
        assertEquals("false", parse("<?xml version=\"1.0\"?><r><other>true</other></r>"));
        assertEquals("false", parse("not xml"));
    }

    @Test
    public void urlCarriesTheSession() {
        // Old premium check (job): the request names the user's session.
        assertEquals(IsPremiumParser.FUNCTION_URL + "&session=s1",
                new IsPremiumParser("s1").prepareUrl());
    }
}
