package com.helger.jcodemodel;

import com.helger.jcodemodel.util.JCEqualsHelper;
import com.helger.jcodemodel.util.JCHashCodeGenerator;
import com.helger.jcodemodel.util.JCValueEnforcer;

import javax.annotation.Nonnull;

/**
 * Literal string model object.
 */
public class JStringLiteral implements IJExpression {

    private String m_sWhat;

    protected JStringLiteral (@Nonnull final String sValue) {
        // Routes through the setter so the null check also covers construction; the setter is
        // final, so calling it here cannot reach a subclass override.
        what (sValue);
    }

    /**
     * String, not including surrounding quotes.
     *
     * @return Never <code>null</code>.
     */
    @Nonnull
    public String what () {
        return m_sWhat;
    }

    /**
     * Set the string content.
     *
     * @param str
     *        The raw unquoted, unescaped string. May not be <code>null</code>.
     */
    public final void what (@Nonnull final String str) {
        JCValueEnforcer.notNull (str, "What");
        m_sWhat = str;
    }

    public void generate (@Nonnull final JFormatter f) {
        // The stored value is raw, so quoting and escaping happen only here, at output time.
        f.print (JExpr.quotify ('"', m_sWhat));
    }

    @Override
    public boolean equals (final Object o) {
        if (o == this)
            return true;
        // Comparing exact classes means a subclass instance never equals a plain JStringLiteral.
        if (o == null || getClass () != o.getClass ())
            return false;

        final JStringLiteral rhs = (JStringLiteral) o;
        return JCEqualsHelper.isEqual (m_sWhat, rhs.m_sWhat);
    }

    @Override
    public int hashCode () {
        // Hashes the same single field that equals compares, keeping the two consistent.
        return JCHashCodeGenerator.getHashCode (this, m_sWhat);
    }
}
