// Stand-in for the host platform: hands out code numbers, one running sequence per entity.
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {

    private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<>();

    public static String getNumber(String entityNumber, DynamicObject dataEntity, String orgId) {
        long next = SEQUENCES.computeIfAbsent(entityNumber, k -> new AtomicLong()).incrementAndGet();
        return String.format("%s-%06d", entityNumber.toUpperCase(), next);
    }
}
