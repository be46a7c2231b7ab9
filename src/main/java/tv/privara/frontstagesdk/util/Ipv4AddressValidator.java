/*
 * Builds an IPv4 address one keystroke at a time: addAddressDigit and addAddressDot return the
 * extended string, or null to refuse the key, and addAddressDigit adds the dot itself once an
 * octet reaches three digits. isAddressValid checks a complete address with Android's
 * Patterns.IP_ADDRESS, and isAddressValidPartly also accepts unfinished input such as "192.168.".
 */
package tv.privara.frontstagesdk.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public final class Ipv4AddressValidator {
	
	public static final int IPV4ADDRESS_MAX_LENGTH = 15,
							IPV4ADDRESS_DOT_COUNT = 3;
	
	public static final String LOCAL_NETWORK_IPV4ADDRESS_PREFIX = "192.168.";
	
	/**
	 * Up to three octets each followed by a dot, then an optional last octet, each octet 0 to 255;
	 * three-digit forms starting with 0, such as "012", also match.
	 */
	private static final Pattern PARTIAl_IP_ADDRESS =
			Pattern.compile("^((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])\\.){0,3}" 
					+"((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9])){0,1}$");

	/**
	 * getNumericValue also maps letters, for example 'a' to 10, so anything outside 0 to 9 becomes
	 * -1.
	 */
	private static int toAddressDigit(char digit) {
		int digitValue = Character.getNumericValue(digit);
		return digitValue < 0 || digitValue > 9 ? -1 : digitValue;
	}

	// packs the dot count into the high 32 bits and the found dot index into the low 32 bits
	private static long addressDots(String ipAddress, int lastDotIndex, int dotCount) {
		// Walks dots leftwards from lastDotIndex, adding each to the starting count and stopping
		// at three. For "1.2.3" from index 4 with count 0 it finds the dots at 3 and 1 and returns
		// count 2 with index 1 in the low half.
		int lastDotIndex1 = -1, dotIndex = ipAddress.lastIndexOf('.', lastDotIndex);
		for (;dotIndex != -1; lastDotIndex1 = dotIndex, dotIndex = ipAddress.lastIndexOf('.', dotIndex - 1)) {
			if (++dotCount == IPV4ADDRESS_DOT_COUNT) {
				lastDotIndex = dotIndex;
				return (lastDotIndex & 0xffffffffL) | ((long)dotCount << 32);
			}
		}
		
		lastDotIndex = lastDotIndex1;
		return (lastDotIndex & 0xffffffffL) | ((long)dotCount << 32);
	}
	
	private static int dots(long packedDotCount) {
		return (int)(packedDotCount >> 32);
	}
	
	public static String addAddressDigit(String ipAddress, char digit) {
		int length = ipAddress != null ? ipAddress.length() : 0;
		if (IPV4ADDRESS_MAX_LENGTH <= length)
			return null;

		int addressDigit = toAddressDigit(digit);
		if (addressDigit == -1)
			return null;

		if (length == 0)
			return String.valueOf(digit);
		
		int lastDotIndex = ipAddress.lastIndexOf('.');
		int lastDotPosDelta = length - lastDotIndex - 1;

		if (lastDotIndex == length - 1)
			return new StringBuilder().append(ipAddress).append(String.valueOf(digit)).toString();
		
		// The current octet is full, so the digit opens a new one after an added dot, unless the
		// length limit would be reached or three dots already exist.
		if (lastDotPosDelta >= 3) {
			if (IPV4ADDRESS_MAX_LENGTH <= (length + 2))
				return null;

			long dotCount = 
					addressDots(ipAddress, lastDotIndex - 1, lastDotIndex != -1 ? 1 : 0);
			if (dots(dotCount) == IPV4ADDRESS_DOT_COUNT)
				return null;

			return new StringBuilder(ipAddress).append('.').append(digit).toString();
		}
		
		// An octet that starts with 0 cannot grow, so "10.0" refuses '5'.
		int pos1Value = toAddressDigit(ipAddress.charAt(lastDotIndex + 1));
		if (pos1Value <= 0)
			return null;
		
		pos1Value *= 10;
		if (lastDotPosDelta == 2) {
			int pos2Value = toAddressDigit(ipAddress.charAt(lastDotIndex + 2));
			if (pos2Value == -1)
				return null;
			pos1Value = (pos1Value + pos2Value) * 10;
		}
		
		// "192.16" plus '8' gives (1*10+6)*10+8 = 168 and is accepted; "25" plus '6' gives 256 and
		// is refused.
		if (255 < (pos1Value + addressDigit))
			return null;
		
		if (lastDotPosDelta != 2 || (length + 2) > IPV4ADDRESS_MAX_LENGTH) {
			return new StringBuilder().append(ipAddress).append(String.valueOf(digit)).toString();
		}
		
		long dotCount = 
				addressDots(ipAddress, lastDotIndex - 1, lastDotIndex != -1 ? 1 : 0);
		// With three dots this is the last octet, so no dot follows; "192.16" plus '8' has one dot
		// before the octet and becomes "192.168.".
		if (dots(dotCount) == IPV4ADDRESS_DOT_COUNT) {
			return new StringBuilder().append(ipAddress).append(String.valueOf(digit)).toString();
		}
		
		return new StringBuilder(ipAddress).append(digit).append('.').toString();
	}
	
	/**
	 * Also refuses input ending in a dot, input that already has three dots, and a last octet of
	 * two or more digits that starts with 0.
	 */
	public static String addAddressDot(String ipAddress) {
		int length = ipAddress != null ? ipAddress.length() : 0;
		if (length < 1 || IPV4ADDRESS_MAX_LENGTH - 1 <= length)
			return null;

		if (ipAddress.charAt(length - 1) == '.')
			return null;
		
		long dotCount = addressDots(ipAddress, length - 1, 0);
		if (dots(dotCount) == IPV4ADDRESS_DOT_COUNT)
			return null;
		
		int lastDotIndex = ipAddress.lastIndexOf('.');
		if (lastDotIndex != -1 && 2 <= (length - lastDotIndex - 1)) {
			if (toAddressDigit(ipAddress.charAt(lastDotIndex + 1)) <= 0)
				return null;
		}
		
		return ipAddress + '.';
	}

	public static boolean isAddressValid(String ipAddress) {
		boolean valid = false;
		
		if (!TextUtils.isEmpty(ipAddress)) {
			valid = Patterns.IP_ADDRESS.matcher(ipAddress).matches();
		}

		return valid;
	}
	
	public static boolean isAddressValidPartly(String ipAddress) {
		boolean valid = false;
		
		if (!TextUtils.isEmpty(ipAddress)) {
			valid = PARTIAl_IP_ADDRESS.matcher(ipAddress).matches();
		}

		return valid;
	}
}
