/*
 * Does the same date-type dispatch as StartEndDatedItemBase for items built on DatedItemHelper,
 * using its inherited UTC and local tests.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public abstract class StartEndDatedItemHelper extends DatedItemHelper implements StartEndDatedItem {

    // bits 0xc select start (4) or end (8) date
    @Override
    public Date getDateByType(int date) {
        if (isUTCDateType(date)) {
            switch (date & 0xc) {
                case 4:
                    return getDatedItemStartDateUTC();
                case 8:
                    return getDatedItemEndDateUTC();
            }
        } else if (isLocalDateType(date)) {
            switch (date & 0xc) {
                case 4:
                    return getDatedItemStartDate();
                case 8:
                    return getDatedItemEndDate();
            }
        }
        // Null when neither test matches, or when date & 0xc is 0 or 12.
        return null;
    }

    @Override
    public boolean supportsDateType(int dateType) {
        // Accepts codes that use only the low four bits, so 5 passes but 16 does not.
        return (dateType & ~0xf) == 0;
    }
}
