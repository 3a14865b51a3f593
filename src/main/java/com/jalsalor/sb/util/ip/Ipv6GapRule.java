/*
 * Narrows a pattern rule by also requiring fewer colons than the limit set at construction.
 */
package com.jalsalor.sb.util.ip;

public class Ipv6GapRule extends IpRule
{

    private int myColonCount;

    Ipv6GapRule(String regexps, int colonCount) {
        super(regexps);
        myColonCount = colonCount;
    }

    @Override
    protected boolean validate(String s) {
        int nrOfColons = myColonCount;
        int pos = s.length();
        while(--pos >= 0) {
            if(s.charAt(pos) == ':') nrOfColons--;
        }
        // With a limit of 8, "a::b" leaves 6, so it passes.
        return nrOfColons > 0; //valid only with fewer colons than myColonCount
    }
}
