/*
 * Checks both ways of building an IabException. Wrapping an existing IabResult must keep that same
 * object and take its message. Building from a code and text must create a result that carries the
 * same text.
 */
package org.telrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.sollelor.IabException;
import org.sollelor.IabResult;

public class IabExceptionTest {

    @Test
    public void carriesItsResultAndTheResultsMessage() {
        IabResult result = new IabResult(3, "Billing unavailable");
        assertSame(result, new IabException(result).getResult());
        assertEquals("Billing unavailable", new IabException(result).getMessage());

        IabException made = new IabException(6, "Error refreshing inventory");
        assertEquals("Error refreshing inventory", made.getMessage());
        assertEquals("Error refreshing inventory", made.getResult().getMessage());
    }
}
