/*
 * Stand-in for the BTS library's message factory: the replacement's scenarios build their requests themselves.
 */
package com.nokia.em.bts.coreasset.message;

public class BTSMessageFactory {
}
