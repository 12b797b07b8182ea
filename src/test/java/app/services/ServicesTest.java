/*
 * Checks that each of Services' three getters returns the same object on every call, and that the
 * first one returns a non-null object.
 */
package app.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ServicesTest {

    @Test
    public void gettersReturnTheSameInstancesEveryTime() {
        assertNotNull(Services.getFirstService());
        assertSame(Services.getFirstService(), Services.getFirstService());
        assertSame(Services.getSecondService(), Services.getSecondService());
        assertSame(Services.getThirdService(), Services.getThirdService());
    }
}
