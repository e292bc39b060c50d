/*
 * Persists the search host list under the FileUtils key search_host: updateList loads the stored
 * model or creates one if none is cached, sets the given list and saves it, and getSearchHostModel
 * reads it back.
 */
package com.rennenex.car.util;

import com.rennenex.car.model.SearchHostModel;

import java.util.List;

public class SearchHostUtil {

    public static void updateList(List<String> mlist) {
        SearchHostModel model = (SearchHostModel) FileUtils.getObject("search_host");
        if(model==null){
            model = new SearchHostModel();
            model.setHostList(mlist);
        }
        model.setHostList(mlist);
        FileUtils.saveObject("search_host", model);
    }

    public static SearchHostModel getSearchHostModel() {
        return (SearchHostModel) FileUtils.getObject("search_host");
    }
}
