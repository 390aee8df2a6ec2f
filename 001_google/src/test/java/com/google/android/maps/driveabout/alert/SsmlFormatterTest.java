/*
 * Builds one step whose cue pairs the written road name I-405 with a spoken form, and attaches a
 * guidance event to it. It then checks that the event's spoken text, wrapped by the SSML formatter
 * for the network TTS package, puts that spoken form inside a US-English speak element together
 * with the formatter's local-fallback comment.
 */
package com.google.android.maps.driveabout.alert;

import static org.junit.Assert.assertEquals;

import com.google.android.maps.driveabout.model.Point;
import com.google.android.maps.driveabout.nav.GuidanceEvent;
import com.google.android.maps.driveabout.nav.Step;
import com.google.android.maps.driveabout.nav.StepData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Locale;

/** Speaks a step with a road name through the network engine's SSML formatter. */
@RunWith(RobolectricTestRunner.class)
public class SsmlFormatterTest {
  @Test
  public void roadNameIsSpokenInsideSsml() {
    ArrayList<Step.Cue> cues = new ArrayList<Step.Cue>();
    // The expected output says Interstate 405 where the step text reads I-405, so the cue's third
    // argument is what gets spoken in place of the written name.
    cues.add(new Step.Cue(0, "I-405", "Interstate 405", null, null, false));
    Step step = Step.fromStepData(new StepData(Point.fromLatLng(47.6, -122.3), 4, 2, -1, 0, 500,
        36, 0, 90, "Turn right onto I-405", null, null, cues, new ArrayList<Step.Note>(),
        new ArrayList<GuidanceEvent>()), 1, 1000, 72);
    GuidanceEvent event = new GuidanceEvent(1, 0, 10, 100, false, null, -1, -1);
    step.addGuidanceEvent(event);
    String spoken = SpeechMessage.createForEvent(event, event.getText(), null).getSpokenText();

    assertEquals("<?xml version=\"1.0\"?><speak version=\"1.0\""
        + " xmlns=\"http://www.w3.org/2001/10/synthesis\" xml:lang=\"en-US\">"
        + "Turn right onto Interstate 405<!-- GoogleNetworkTTS DisableLocalFallback --></speak>",
        SsmlFormatter.createForTts("com.google.android.apps.networktts")
            .format(spoken, Locale.US));
  }
}
