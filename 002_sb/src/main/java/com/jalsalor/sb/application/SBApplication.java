/*
 * Runs the Site Browser inside the Poseidon application lifecycle. initialize registers the
 * instance, startUp sets the frame icons and builds the UI, ready finishes the UI and may queue a
 * network scan, and shutDown closes the UI. getDescription lazily assembles the description from
 * the resource bundle and the jar manifest. Log texts and keys come from the strings table, filled
 * at class load through decode.
 */
package com.jalsalor.sb.application;

import com.nokia.em.poseidon.PoseidonRuntime;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.plugin.application.AppDescription;
import com.nokia.em.poseidon.plugin.application.Application;
import com.nokia.em.poseidon.services.ui.UserInterface;
import com.jalsalor.sb.frameworks.network.NetworkModel;
import com.jalsalor.sb.ui.SiteBrowserUI;

import java.awt.Image;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Site Browser application
 */
public class SBApplication implements Application {

	private static final Logger logger = Logger.getLogger(SBApplication.class);

	private AppDescription description = null;

	private ResourceBundle bundle;

	/**
	 * Filled once by the static block, so it is ready before any instance exists.
	 */
	private static final String[] strings;
	private SiteBrowserUI siteBrowserUI;

	public SBApplication() {
		bundle = I18n.getI18n().getBundle(this.getClass());
	}

	/*
	 start sequence
	 */

	@Override
	public void initialize() {

		PoseidonRuntime.getRuntime().addObject(this);
	}

	@Override
	public void startUp() {

		// The flag is captured before the UI is built. When it was true,
		// NetworkModel.instanceCount is incremented after createUI.
		boolean decrementInstanceCount = SBProperties.enabled;
		UserInterface ui = (UserInterface) PoseidonRuntime.getRuntime().getService(UserInterface.class);
		ui.getFrame().setIconImages(getFrameIcons());
		// ready and shutDown use this field, so startUp must run before them.
		siteBrowserUI = new SiteBrowserUI();
		siteBrowserUI.createUI();

		if (decrementInstanceCount) {
			NetworkModel.instanceCount++;
		}
	}

	@Override
	public void ready() {

		// The flag is read first. At the end, if NetworkModel.instanceCount is non-zero,
		// SBProperties.enabled is set to the negation of the captured value.
		boolean decrementInstanceCount = SBProperties.enabled;

		logger.info(strings[0]);

		// initialize the application

		siteBrowserUI.ready();

		//
		// only start the scan if we have to do so...
		//

		final NetworkModel service = (NetworkModel) PoseidonRuntime.getRuntime().getService(NetworkModel.class);
		// The scan is queued on the Swing event thread only when the model already holds site
		// nodes.
		if (service.getSiteNodes().size() > 0) {

			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					service.startScan(false);
				}
			});
		}

		if (NetworkModel.instanceCount != 0) {
			SBProperties.enabled = !decrementInstanceCount;
		}
	}

	@Override
	public void shutDown() {

		siteBrowserUI.shutDown();
	}

	@Override
	public void exit() {
		// no specific actions for deregistration
	}

	/*
	 standard (property) description info
	 */

	@Override
	public AppDescription getDescription() {

		// While the flag is true, the cached description is returned unchanged, which is null if
		// it was never built.
		if (SBProperties.enabled) {
			return description;
		}

		if (description == null) {
			logger.debug(strings[22]);
			description = new AppDescription(bundle.getString(strings[24]), bundle.getString(strings[19]));
			try {
				Class clazz = getClass();
				// The class resource, opened as a JarURLConnection, leads to the manifest of the
				// jar holding this class. Any failure here is logged at debug level and printed,
				// and the properties below are still set.
				URL url = clazz.getResource(strings[11]);
				JarURLConnection connection = (JarURLConnection) url.openConnection();
				JarFile jarFile = connection.getJarFile();
				Manifest manifest = jarFile.getManifest();
				Attributes attr = manifest.getMainAttributes();
				String name = attr.getValue(strings[5]);
				description.setProperty(strings[23], name);
				logger.debug(strings[9] + name);
				String version = attr.getValue(strings[25]);
				description.setProperty(strings[6], version);
				logger.debug(strings[27] + version);
				// This attribute is only logged, not stored.
				String sdkEmVersion = attr.getValue(strings[2]);
				logger.debug(strings[20] + sdkEmVersion);
			} catch (Exception e) {
				logger.debug(strings[28], e);
				System.out.println(strings[18]);
			}
			description.setProperty(strings[14], bundle.getImageIcon(strings[1]));
			description.setProperty(strings[8], bundle.getImageIcon(strings[15]));
			description.setProperty(strings[13], bundle.getString(strings[16]));
			description.setProperty(strings[17], bundle.getString(strings[12]));
			description.setProperty(strings[3], bundle.getString(strings[10]));
			description.setProperty(strings[7], bundle.getString(strings[26]));
			description.setProperty(strings[4], strings[21]);
		}

		return description;
	}

	/**
	 * Icons for the application frame.
	 *
	 * @return a list of 3 images
	 */
	private List<Image> getFrameIcons() {
		List<Image> images = new ArrayList<Image>();
		images.add(bundle.getImageIcon(strings[15]).getImage());
		images.add(bundle.getImageIcon(strings[29]).getImage());
		images.add(bundle.getImageIcon(strings[30]).getImage());
		return images;
	}

	/**
	 * Decodes an encoded literal with the cyclic XOR key.
	 */
	private static String decode(String value) {
		// Each char is XORed with a key chosen by its position modulo 5 from 120, 127, 113, 6, 58.
		// Position 7 gives 7 % 5 = 2, so the key is 113. The result is interned.
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 113;
					break;
				case 3:
					key = 6;
					break;
				default:
					key = 58;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// encoded literals, decoded once at class load
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				""
		};
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			decoded[i] = decode(encoded[i]);
		}
		strings = decoded;
	}

}
