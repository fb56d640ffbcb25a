/*
 * Reads an address with its prefix into a BigInteger, treating it as IPv4 when it has no colon and
 * as IPv6 otherwise. The constructor derives the network and last address once, by clearing or
 * setting the host bits. Every getter works from those two values: host counts come from their
 * difference, and addresses are written by format as dotted IPv4 or as hex groups, optionally with
 * the longest zero run compressed. Bad input makes the constructor throw.
 */
package com.lanrerel.android.calculator;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subnet figures of an address with its prefix, "192.168.1.10/24" or "2001:db8::1/64": network and
 * broadcast address, hosts, first and last address, the address class.
 */
public class IPcalc {

    private final boolean ipv4;
    private final int bits;
    private final BigInteger network;
    private final BigInteger last;

    public IPcalc(String cidr) {
        // Text without "/" makes substring throw StringIndexOutOfBoundsException, and a prefix
        // that is not a number throws NumberFormatException.
        String address = cidr.substring(0, cidr.indexOf("/"));
        int prefix = Integer.parseInt(cidr.substring(cidr.indexOf("/") + 1));
        ipv4 = !address.contains(":");
        bits = ipv4 ? 32 : 128;
        if (prefix < 0 || prefix > bits) throw new IllegalArgumentException(cidr);
        BigInteger value = ipv4 ? parse4(address) : parse6(address);
        BigInteger hostmask = BigInteger.ONE.shiftLeft(bits - prefix).subtract(BigInteger.ONE);
        network = value.andNot(hostmask);
        last = network.or(hostmask);
    }

    private static BigInteger parse4(String address) {
        String[] octets = address.split("\\.");
        if (octets.length != 4) throw new IllegalArgumentException(address);
        long value = 0;
        for (String octet : octets) {
            int part = Integer.parseInt(octet);
            if (part < 0 || part > 255) throw new IllegalArgumentException(address);
            value = value * 256 + part;
        }
        return BigInteger.valueOf(value);
    }

    private static BigInteger parse6(String address) {
        List<String> groups = new ArrayList<>();
        if (address.contains("::")) {
            // Splitting with limit -1 keeps empty strings, so "::1" gives an empty head, which
            // becomes an empty list. Zeros fill the gap: "2001:db8::1" gets five zero groups
            // between [2001, db8] and [1].
            String[] head = address.substring(0, address.indexOf("::")).split(":", -1);
            String[] tail = address.substring(address.indexOf("::") + 2).split(":", -1);
            List<String> h = head.length == 1 && head[0].isEmpty() ? new ArrayList<>() : Arrays.asList(head);
            List<String> t = tail.length == 1 && tail[0].isEmpty() ? new ArrayList<>() : Arrays.asList(tail);
            groups.addAll(h);
            for (int i = h.size() + t.size(); i < 8; i++) groups.add("0");
            groups.addAll(t);
        } else {
            groups.addAll(Arrays.asList(address.split(":", -1)));
        }
        if (groups.size() != 8) throw new IllegalArgumentException(address);
        BigInteger value = BigInteger.ZERO;
        for (String group : groups) {
            // Empty groups left by stray colons, and groups longer than four hex digits, are
            // rejected; each valid group adds 16 bits.
            if (group.isEmpty() || group.length() > 4) throw new IllegalArgumentException(address);
            value = value.shiftLeft(16).or(new BigInteger(group, 16));
        }
        return value;
    }

    private String format(BigInteger value, boolean compressed) {
        if (ipv4) {
            long v = value.longValue();
            return (v >> 24 & 255) + "." + (v >> 16 & 255) + "." + (v >> 8 & 255) + "." + (v & 255);
        }
        String[] groups = new String[8];
        for (int i = 0; i < 8; i++) {
            int group = value.shiftRight(16 * (7 - i)).intValue() & 0xFFFF;
            // Compressed groups drop leading zeros, so a zero group is exactly "0", which is what
            // the run search below compares against.
            groups[i] = compressed ? Integer.toHexString(group) : String.format("%04x", group);
        }
        if (!compressed) return String.join(":", groups);
        // the longest run of two or more zero groups becomes "::"
        int start = -1, length = 0;
        for (int i = 0; i < 8; i++) {
            int j = i;
            while (j < 8 && groups[j].equals("0")) j++;
            // Only a strictly longer run replaces the current one, so among equal runs the first
            // wins; single zero groups stay written out.
            if (j - i > length && j - i > 1) {
                start = i;
                length = j - i;
            }
            // Jumps past the scanned run; the loop increment then also skips groups[j], which is
            // non-zero.
            i = Math.max(i, j);
        }
        if (start < 0) return String.join(":", groups);
        // For 2001:db8:0:0:0:0:0:1, start 2 and length 5 give "2001:db8::1"; eight zero groups
        // give "::".
        return String.join(":", Arrays.copyOfRange(groups, 0, start)) + "::"
                + String.join(":", Arrays.copyOfRange(groups, start + length, 8));
    }

    public String getNetworkAddress() {
        return format(network, true);
    }

    public String getBroadcastAddress() {
        return format(last, true);
    }

    /** The first address a host may take: the one after the network address, below a /31. */
    public String getFirstHost() {
        // For /31 the difference is 1 and for /32 it is 0, so in both cases the network address
        // itself is returned.
        return format(last.subtract(network).compareTo(BigInteger.ONE) > 0 ? network.add(BigInteger.ONE) : network, true);
    }

    /** The last address a host may take: the one before the broadcast address, below a /31. */
    public String getLastHost() {
        return format(last.subtract(network).compareTo(BigInteger.ONE) > 0 ? last.subtract(BigInteger.ONE) : last, true);
    }

    /** Addresses less the network and broadcast address; none below a /31. */
    public String getAvailableHosts() {
        // Example: /24 gives 255 − 1 = 254. A /32 would give −1, which max raises to 0.
        return last.subtract(network).subtract(BigInteger.ONE).max(BigInteger.ZERO).toString();
    }

    public String getTotalAddresses() {
        return last.subtract(network).add(BigInteger.ONE).toString();
    }

    /** First address of the network: 1 compressed, 2 written out in full. */
    public String getStartAddress(int form) {
        return format(network, form == 1);
    }

    /** Last address of the network: 1 compressed, 2 written out in full. */
    public String getEndAddress(int form) {
        return format(last, form == 1);
    }

    public String getDecompressedAddress(String address) {
        // Parses the argument rather than the stored address; with an IPv6 instance it writes all
        // eight groups as four hex digits.
        return format(parse6(address), false);
    }

    /** The classful class of an IPv4 address, from its first octet. */
    public String getIPClass(String[] fields) {
        int first = Integer.parseInt(fields[0]);
        // By first octet: 0–127 is A, 128–191 is B, 192–223 is C, 224–239 is D, and 240 and up is
        // E. fields comes from the caller, not from the stored address.
        return first < 128 ? "A" : first < 192 ? "B" : first < 224 ? "C" : first < 240 ? "D" : "E";
    }
}
