/*
 * Parses an XML result file and tallies its failure entries, keeping a per-failure count for those
 * not in a fixed ignore list and counting ignored ones separately. read must run before the other
 * methods, because it creates the errorCounts map that getFilteredFailureInfo and
 * getFullFailureInfo iterate. Each read resets errorCount and the map but leaves filteredCount and
 * totalCount accumulating across calls. The shared static flag SiteTestsController.testsDisabled
 * cuts each method short: read stops after the first entry, the short info keeps one line, and the
 * full info returns only its timestamped header.
 */
package com.jalsalor.sb.frameworks.test;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.util.TimeInfo;
import com.jalsalor.sb.util.XMLUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class LoopTestReportReader {
	/**
	 * Insertion-ordered map from failure text to its occurrence count, so both reports list
	 * failures in the order they were first seen in the file.
	 */
	private Map<String, Integer> errorCounts;
	private int errorCount;
	
	/**
	 * Unlike errorCount, these two counters are never reset, so repeated read calls add to them.
	 */
	private int filteredCount = 0;
	private int totalCount = 0;
	
	private static final List<String> ignoredFailures;
	
	private ResourceBundle bundle = I18n.getI18n().getBundle(getClass());

	private static final String[] strings;

	
	public void read(File resultFile) {
		boolean disabled = SiteTestsController.testsDisabled;
		errorCount = 0;
		Document doc = XMLUtils.parseDoc(resultFile);
		errorCounts = new LinkedHashMap<String, Integer>();

		// Each node value under the path in strings[0] is one failure; for example, values A, B, A
		// with none ignored give errorCounts {A=2, B=1}, errorCount 3 and totalCount 3.
		for (String failure : XMLUtils.getNodeValues(doc, strings[0])) {
			if (disabled) {
				totalCount++;
				break;
			}
			if (!ignoredFailures.contains(failure)) {
				Integer countForFailure = errorCounts.containsKey(failure) ? errorCounts
						.get(failure) : 0;
				errorCounts.put(failure, ++countForFailure);
				errorCount++;
				totalCount++;
			} else {
				filteredCount++;
				totalCount++;
			}
		}
	}

	public int getErrorCount() {
		return errorCount;
	}

	public String getFilteredFailureInfo() {
		boolean disabled = SiteTestsController.testsDisabled;
		StringBuilder info = new StringBuilder();

		for (String failure : errorCounts.keySet()) {
			info.append(failure);
			info.append("\n");
			if (disabled) {
				break;
			}
		}
		
		String res = info.toString();
		// Drops the newline appended after the last failure.
		return res.substring(0, res.length() - 1);
	}
	
	public String getFullFailureInfo() {
		boolean disabled = SiteTestsController.testsDisabled;
		StringBuilder info = new StringBuilder();
		info.append(TimeInfo.getTimeStamp(false) + " " + bundle.getString(strings[3]));
		info.append("\n");
		info.append("\n");

		if (disabled) {
			return info.toString();
		}

		if (!errorCounts.isEmpty()) {
			info.append(bundle.getString(strings[1]));
			info.append("\n");
			info.append("\n");
			
			for (String failure : errorCounts.keySet()) {
				int failCount = errorCounts.get(failure);
				// Counts above one are prefixed, so a failure seen three times prints as "3 text"
				// while a single one prints bare.
				if (failCount > 1) {
					info.append(errorCounts.get(failure) + " " + failure);
				} else {
					info.append(failure);
				}
				info.append("\n");
			}
			info.append("\n");
		}

		String countMessage = bundle.getString(strings[2]);
		// The localized pattern gets the ignored count as argument 0 and the overall count as
		// argument 1.
		String message = MessageFormat.format(countMessage, filteredCount, totalCount);
		info.append(message);
		
		return info.toString();
	}

	// Single-character constants get an extra mask before decoding.
	private static char[] prepare(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x6b);
		}
		return chars;
	}

	// Decodes a masked string constant.
	private static String decrypt(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char key;
			switch (i % 5) {
			case 0:
				key = '\033';
				break;

			case 1:
				key = ' ';
				break;

			case 2:
				key = 'X';
				break;

			case 3:
				key = '\032';
				break;

			default:
				key = 'k';
				break;

			}
			// The XOR key is chosen by position modulo 5, so the same five keys repeat every five
			// characters.
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")),
				decrypt(prepare("")) };

		ignoredFailures = Arrays.asList(decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")),
				decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")),
				decrypt(prepare("")), decrypt(prepare("")), decrypt(prepare("")));
	}
}
