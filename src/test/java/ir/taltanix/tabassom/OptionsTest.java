/*
 * Checks that each of the five option classes compares equal by content rather than by reference,
 * and that AltOption compares unequal when its first field differs.
 */
package ir.taltanix.tabassom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.model.AltOption;
import app.model.CodeOption;
import app.model.Option;
import app.model.StringOption;
import app.model.TextOption;

import org.junit.Test;

/** The spinners' options: one read from a reply equals the app's own with the same label and value. */
public class OptionsTest {

    @Test
    public void optionsWithTheSameLabelAndValueAreEqual() {
        // new String makes a separate instance with equal content, so equals cannot pass just
        // because the interned literals are the same object.
        String read = new String("1403");
        assertEquals(new StringOption("1403", "فروردین"), new StringOption(read, "فروردین"));
        assertEquals(new TextOption("1403", "فروردین"), new TextOption(read, "فروردین"));
        assertEquals(new Option("1403", "فروردین"), new Option(read, "فروردین"));
        assertEquals(new AltOption("1403", "فروردین"), new AltOption(read, "فروردین"));
        assertEquals(new CodeOption("1403", "فروردین"), new CodeOption(read, "فروردین"));
        assertNotEquals(new AltOption("1403", "فروردین"), new AltOption("1402", "فروردین"));
    }
}
