/*
 * Matches a whole string against a compiled regular expression, then hands matching strings to an
 * overridable check that accepts by default.
 */
package com.jalsalor.sb.util.ip;

import java.util.regex.Pattern;

public class IpRule
{
    private final Pattern myPattern;

    public IpRule(String regexp) {
        myPattern = Pattern.compile(regexp);
    }

    public final boolean matches(String s) {
        if(myPattern.matcher(s).matches()) {
            return validate(s);
        }
        return false;
    }

    protected boolean validate(String s) {
        return true;
    }
}
