/*
 * Maps an integer date-type code to one of the four start/end date getters, which subclasses of
 * ItemBase implement. StartEndDatedItemHelper's static tests decide UTC versus local before the
 * bits pick start or end.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public abstract class StartEndDatedItemBase extends ItemBase implements StartEndDatedItem {

    // bits 0xc select start (4) or end (8) date
    @Override
    public Date getDateByType(int date) {
        if (StartEndDatedItemHelper.isUTCDateType(date)) {
            switch (date & 0xc) {
                case 4:
                    return getDatedItemStartDateUTC();
                case 8:
                    return getDatedItemEndDateUTC();
            }
        } else if (StartEndDatedItemHelper.isLocalDateType(date)) {
            switch (date & 0xc) {
                case 4:
                    return getDatedItemStartDate();
                case 8:
                    return getDatedItemEndDate();
            }
        }
        // Also reached when date & 0xc is 0 or 12, because only 4 and 8 are handled.
        return null;
    }

    @Override
    public boolean supportsDateType(int dateType) {
        // Only bits 0–3 may be set: 0xc passes, while 0x10 fails.
        return (dateType & ~0xf) == 0;
    }
}
