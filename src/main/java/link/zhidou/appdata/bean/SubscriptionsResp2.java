/*
 * Holds a subscription and quota response made of top-level activation, expiration and level data
 * plus a list of per-category Item records, each tracking time left in three counters. Lookups by
 * category walk infoList in order and match on the int category: getItem and getTotalRemainingTime
 * stop at the first match, while setUsed charges every match. For the three categories in
 * freeForVip, isUsable decides from the account level alone; for other categories it hands off to
 * the matching Item, which checks status, forever and the summed remaining time. setUsed changes
 * Items in place, so later totals and usability checks see the usage recorded locally.
 */
package link.zhidou.appdata.bean;

import java.util.Date;
import java.util.List;

import link.zhidou.appdata.DataManager;

public class SubscriptionsResp2 extends BaseResp {

    public Date activationDate;

    public Date expirationDate;

    public String benefitName;

    /**
     * May be null; every lookup below then returns null, 0 or false instead of throwing.
     */
    public List<Item> infoList;

    /**
     * Read only as level > 0 in isUsable(int, int), and that test alone decides usability for the
     * categories in freeForVip.
     */
    public int level;

    public Date resetDate;

    public int status;

    /**
     * Not read by the outer class; only Item.leftDays feeds a remaining-time total.
     */
    public long leftDays;

    public boolean forever;

    public Date getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(Date activationDate) {
        this.activationDate = activationDate;
    }

    public String getBenefitName() {
        return benefitName;
    }

    public void setBenefitName(String benefitName) {
        this.benefitName = benefitName;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public List<Item> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<Item> infoList) {
        this.infoList = infoList;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Date getResetDate() {
        return resetDate;
    }

    public void setResetDate(Date resetDate) {
        this.resetDate = resetDate;
    }

    public long getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(long leftDays) {
        this.leftDays = leftDays;
    }

    public boolean isForever() {
        return forever;
    }

    public void setForever(boolean forever) {
        this.forever = forever;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * True for the ONLINE, OFFLINE and SYNC categories; Item totals for these categories add
     * leftDays at 86400 per day, and isUsable(int, int) decides them by level.
     */
    private static boolean freeForVip(int category) {
        return category == DataManager.SubscriptionType.ONLINE.category ||
                category == DataManager.SubscriptionType.OFFLINE.category ||
                category == DataManager.SubscriptionType.SYNC.category;
    }

    /**
     * One category's quota; setUsed drains its three remaining counters in a fixed order: periodic
     * first, then duration, then remainingTime.
     */
    public static class Item extends BaseResp {

        /**
         * 枚举 DataManager.SubscriptionType
         */
        public int category;

        public int totalTime;

        public int remainingTime;

        public int durationTotalTime;

        public int durationRemainingTime;

        public int periodicTotalTime;

        public int periodicRemainingTime;

        public Date resetDate;

        public Date expirationDate;

        public int status;

        public long leftDays;

        /**
         * Stored only; isUsable and hasEnoughTime check status and forever, not this flag.
         */
        public boolean expired;

        public boolean forever;

        /**
         * Stored only; no method here reads it.
         */
        public boolean overBindingLimit;

        public int getCategory() {
            return category;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public int getDurationRemainingTime() {
            return durationRemainingTime;
        }

        public void setDurationRemainingTime(int durationRemainingTime) {
            this.durationRemainingTime = durationRemainingTime;
        }

        public int getDurationTotalTime() {
            return durationTotalTime;
        }

        public void setDurationTotalTime(int durationTotalTime) {
            this.durationTotalTime = durationTotalTime;
        }

        public Date getExpirationDate() {
            return expirationDate;
        }

        public void setExpirationDate(Date expirationDate) {
            this.expirationDate = expirationDate;
        }

        public long getLeftDays() {
            return leftDays;
        }

        public void setLeftDays(long leftDays) {
            this.leftDays = leftDays;
        }

        public int getPeriodicRemainingTime() {
            return periodicRemainingTime;
        }

        public void setPeriodicRemainingTime(int periodicRemainingTime) {
            this.periodicRemainingTime = periodicRemainingTime;
        }

        public int getPeriodicTotalTime() {
            return periodicTotalTime;
        }

        public void setPeriodicTotalTime(int periodicTotalTime) {
            this.periodicTotalTime = periodicTotalTime;
        }

        public int getRemainingTime() {
            return remainingTime;
        }

        public void setRemainingTime(int remainingTime) {
            this.remainingTime = remainingTime;
        }

        public Date getResetDate() {
            return resetDate;
        }

        public void setResetDate(Date resetDate) {
            this.resetDate = resetDate;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }

        public boolean isExpired() {
            return expired;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public boolean isForever() {
            return forever;
        }

        public void setForever(boolean forever) {
            this.forever = forever;
        }

        public boolean isOverBindingLimit() {
            return overBindingLimit;
        }

        public void setOverBindingLimit(boolean overBindingLimit) {
            this.overBindingLimit = overBindingLimit;
        }

        /**
         * Sums the three remaining counters and, for freeForVip categories, adds leftDays at 86400
         * per day, then clamps the result to Integer.MAX_VALUE; forever returns Integer.MAX_VALUE
         * directly. Example: remaining 60, periodic 30, duration 10, category ONLINE and leftDays
         * 2 give 100 + 172800 = 172900.
         */
        public int getTotalRemainingTime() {
            // The long accumulator and the 86400L literal keep the day conversion in long
            // arithmetic, so a large leftDays reaches the clamp below.
            long total = remainingTime + periodicRemainingTime + durationRemainingTime +
                    (freeForVip(category) ? leftDays * 86400L : 0);

            if (forever) {
                return Integer.MAX_VALUE;
            }

            // The clamp stops the cast from turning a sum above Integer.MAX_VALUE into a negative
            // int.
            return (int) (total > Integer.MAX_VALUE ? Integer.MAX_VALUE : total);
        }

        /**
         * Requires status to be exactly 1. Then forever passes any need; otherwise the total must
         * be strictly greater than needed. So a total of 100 with needed 100 returns false, and
         * needed 0 requires at least one unit left.
         */
        public boolean isUsable(int needed) {
            if (status != 1) {
                return false;
            }

            if (forever) {
                return true;
            }

            return getTotalRemainingTime() - needed > 0;
        }

        /**
         * Same checks and same result as isUsable(int).
         */
        public boolean hasEnoughTime(int needed) {
            if (status != 1) {
                return false;
            }

            if (forever) {
                return true;
            }

            return getTotalRemainingTime() - needed > 0;
        }

        /**
         * Takes deltaSeconds from the periodic counter first and carries any shortfall into
         * duration, then into remainingTime, which is floored at 0. Example: periodic 10, duration
         * 20, remaining 30 with delta 25 leaves 0, 5, 30; with delta 100 it leaves 0, 0, 0.
         */
        public void setUsed(int deltaSeconds) {
            periodicRemainingTime -= deltaSeconds;
            if (periodicRemainingTime < 0) {
                // periodicRemainingTime is negative at this point, so adding it removes the
                // overflow from duration.
                durationRemainingTime += periodicRemainingTime;
                periodicRemainingTime = 0;
            }

            if (durationRemainingTime < 0) {
                remainingTime += durationRemainingTime;
                durationRemainingTime = 0;
            }

            // Any amount beyond all three counters is dropped rather than kept as a debt; a
            // negative deltaSeconds raises periodicRemainingTime instead.
            remainingTime = Math.max(remainingTime, 0);
        }
    }

    /**
     * Returns the first Item whose category matches, or null when infoList is null or no Item
     * matches.
     */
    public Item getItem(int category) {
        if (infoList == null) {
            return null;
        }

        for (Item item : infoList) {
            if (item.category == category) {
                return item;
            }
        }

        return null;
    }

    /**
     * Returns 0 when infoList is null or no Item matches, which looks the same as a matching Item
     * with nothing left.
     */
    public int getTotalRemainingTime(int category) {
        if (infoList == null) {
            return 0;
        }

        for (Item item : infoList) {
            if (item.category == category) {
                return item.getTotalRemainingTime();
            }
        }

        return 0;
    }

    /**
     * With needed 0, a non-free category still needs at least one unit left.
     */
    public boolean isUsable(int category) {
        return isUsable(category, 0);
    }

    public boolean isUsable(int category, int needed) {
        // For these categories the Item list is never read, so an absent or spent Item does not
        // block use while level > 0.
        if (freeForVip(category)) {
            return level > 0;
        }

        if (infoList == null) {
            return false;
        }

        for (Item item : infoList) {
            if (item.category == category) {
                return item.isUsable(needed);
            }
        }

        return false;
    }

    /**
     * Charges every Item with this category, not only the first; does nothing when infoList is
     * null or nothing matches.
     */
    public void setUsed(int category, int deltaSeconds) {
        if (infoList != null) {
            for (Item item : infoList) {
                if (item.category == category) {
                    item.setUsed(deltaSeconds);
                }
            }
        }
    }
}
