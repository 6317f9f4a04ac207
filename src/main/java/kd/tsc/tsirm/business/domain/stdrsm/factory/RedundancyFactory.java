/*
 * A fixed registry that maps the three redundancy entry names from RedundancyEnum to their
 * StdRsmRedundancyService. Each service is created once when the class loads and is shared by
 * every caller of getInstance.
 */
package kd.tsc.tsirm.business.domain.stdrsm.factory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import kd.tsc.tsirm.business.domain.stdrsm.enums.RedundancyEnum;
import kd.tsc.tsirm.business.domain.stdrsm.service.IEduRedundancyService;
import kd.tsc.tsirm.business.domain.stdrsm.service.ILangAblRedundancyService;
import kd.tsc.tsirm.business.domain.stdrsm.service.IWorkRedundancyService;
import kd.tsc.tsirm.business.domain.stdrsm.service.StdRsmRedundancyService;

public class RedundancyFactory {
    private static final Map<String, StdRsmRedundancyService> SERVICE;

    static {
        // Wrapping the map as unmodifiable stops anyone from changing the registry after class
        // initialisation.
        SERVICE = Collections.unmodifiableMap(createServiceMap());
    }

    private static Map<String, StdRsmRedundancyService> createServiceMap() {
        Map<String, StdRsmRedundancyService> map = new HashMap<>(16);
        map.put(RedundancyEnum.STD_RSM_EDU.getName(), new IEduRedundancyService());
        map.put(RedundancyEnum.STD_RSM_WORK.getName(), new IWorkRedundancyService());
        map.put(RedundancyEnum.STD_RSM_LANG_ABL.getName(), new ILangAblRedundancyService());
        return map;
    }

    /**
     * The lookup uses the exact string; any entry number other than the three registered names
     * returns null.
     */
    public static StdRsmRedundancyService getInstance(String entryNumber) {
        return SERVICE.get(entryNumber);
    }
}
