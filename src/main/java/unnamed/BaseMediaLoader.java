/*
 * Base for loaders that keep their parsed results in list; size reports 0 until list has been set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMediaLoader extends RemoteResource {
    protected ArrayList<?> list;


    public List getList() {
        return list;
    }

    public int size() {
        int result = 0;

        if (list != null) {
            result = list.size();
        }

        return result;
    }
}
