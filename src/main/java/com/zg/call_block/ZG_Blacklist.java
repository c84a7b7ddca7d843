package com.zg.call_block;

/**
 * One blocked number. Two entries are equal when their numbers are equal, so a list of them can
 * be searched with contains(new ZG_Blacklist(incomingNumber)).
 */
public class ZG_Blacklist {

    public String phoneNumber;

    public ZG_Blacklist(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ZG_Blacklist)) {
            return false;
        }
        String other = ((ZG_Blacklist) o).phoneNumber;
        return phoneNumber == null ? other == null : phoneNumber.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals: null numbers share hash 0, so entries also behave correctly as HashSet
        // or HashMap keys.
        return phoneNumber == null ? 0 : phoneNumber.hashCode();
    }
}
