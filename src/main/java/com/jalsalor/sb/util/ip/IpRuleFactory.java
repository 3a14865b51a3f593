package com.jalsalor.sb.util.ip;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the rules an address of the IP address list is validated against.
 */
public final class IpRuleFactory
{
    private static final String IPV4_PART = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final String IPV4 = "(" + IPV4_PART + "\\.){3}" + IPV4_PART;
    private static final String HEX = "[0-9A-Fa-f]{1,4}";
    private static final String HEX_LIST = "((" + HEX + ":)*" + HEX + ")?";

    private IpRuleFactory() {
    }

    /**
     * Returns the rules of IPv4 and IPv6 addresses: IPv4, full and compressed IPv6
     * and IPv6 with an embedded IPv4 address.
     *
     * @return the rules, an address is valid when one of them matches
     */
    public static List<IpRule> getHybridRules() {
        List<IpRule> rules = new ArrayList<IpRule>();
        rules.add(new IpRule(IPV4));
        rules.add(new IpRule("(" + HEX + ":){7}" + HEX));
        rules.add(new Ipv6GapRule(HEX_LIST + "::" + HEX_LIST, 8));
        rules.add(new IpRule("(" + HEX + ":){6}" + IPV4));
        rules.add(new Ipv6GapRule(HEX_LIST + "::(" + HEX + ":)*" + IPV4, 7));
        return rules;
    }
}
