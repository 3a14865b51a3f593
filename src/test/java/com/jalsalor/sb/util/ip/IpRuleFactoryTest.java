/*
 * Checks that an address counts as valid when any of the hybrid IP rules matches it: IPv4, full
 * and compressed IPv6, and IPv4-mapped IPv6. It also checks that an out-of-range octet, too few
 * parts, a host name, too many IPv6 groups and a second "::" are refused.
 */
package com.jalsalor.sb.util.ip;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IpRuleFactoryTest
{
    private static boolean valid(String address) {
        for (IpRule rule : IpRuleFactory.getHybridRules()) {
            if (rule.matches(address)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void acceptsTheAddressFormsOfTheList() {
        assertEquals(true, valid("127.0.0.2"));
        assertEquals(true, valid("2001:db8:0:0:0:0:0:1"));
        assertEquals(true, valid("2001:db8::1"));
        assertEquals(true, valid("::ffff:192.168.1.10"));
    }

    @Test
    public void refusesWhatIsNoAddress() {
        assertEquals(false, valid("256.1.1.1"));
        assertEquals(false, valid("10.0.0"));
        assertEquals(false, valid("site-a"));
        assertEquals(false, valid("1:2:3:4::5:6:7:8"));
        assertEquals(false, valid("1::2::3"));
    }
}
