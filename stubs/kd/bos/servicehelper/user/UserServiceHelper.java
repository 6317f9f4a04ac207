// Stand-in for the host platform: user lookups, read from the store's "bos_user" rows.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.MemoryStore;

public class UserServiceHelper {

    private UserServiceHelper() {
    }

    public static long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }

    /**
     * One map per stored user, in the order of the ids (unknown ids are left out): every value of
     * the "bos_user" row (a reference as its id); the text fields name, number and picturefield
     * read "" when unset.
     */
    public static List<Map<String, Object>> get(List<Long> userIds) {
        List<Map<String, Object>> users = new ArrayList<>();
        if (userIds == null) {
            return users;
        }
        for (Long userId : userIds) {
            DynamicObject user = userId == null ? null : MemoryStore.loadSingle("bos_user", userId);
            if (user == null) {
                continue;
            }
            Map<String, Object> map = new LinkedHashMap<>();
            for (String name : user.propertyNames()) {
                map.put(name, DynamicObject.idOf(user.get(name)));
            }
            map.put("id", user.getPkValue());
            for (String text : new String[]{"name", "number", "picturefield"}) {
                map.put(text, user.getString(text));
            }
            users.add(map);
        }
        return users;
    }
}
