/*
 * Checks jcodemodel's string literal in three ways: how JFormatter writes it as source, that
 * `what(null)` is rejected without changing the value, and that `equals` and `hashCode` depend on
 * value and exact class.
 */
package com.helger.jcodemodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.junit.Test;

public class JStringLiteralTest {

    @Test
    public void literalIsGeneratedQuotedAndEscaped() {
        StringWriter out = new StringWriter();
        JFormatter f = new JFormatter(out);
        f.generable(JExpr.lit("他\"ok\"\n"));
        f.close();
        // Expected output is wrapped in quotes, with the non-ASCII character as a backslash-u
        // escape, inner quotes as backslash-quote and the newline as backslash-n.
        assertEquals("\"\\u4ed6\\\"ok\\\"\\n\"", out.toString());
    }

    @Test
    public void nullValueIsRefused() {
        JStringLiteral literal = JExpr.lit("a");
        try {
            literal.what(null);
            fail();
        } catch (RuntimeException expected) {
            // After the rejected call the literal still holds its original value "a".
            assertEquals("a", literal.what());
        }
    }

    @Test
    public void equalityFollowsValueAndExactClass() {
        assertEquals(JExpr.lit("x"), JExpr.lit("x"));
        assertEquals(JExpr.lit("x").hashCode(), JExpr.lit("x").hashCode());
        assertNotEquals(JExpr.lit("x"), JExpr.lit("y"));
        // An anonymous subclass with the same value; both comparison directions must be unequal,
        // which keeps `equals` symmetric.
        JStringLiteral sub = new JStringLiteral("x") { };
        assertNotEquals(JExpr.lit("x"), sub);
        assertNotEquals(sub, JExpr.lit("x"));
    }
}
