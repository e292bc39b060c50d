package com.rennenex.car.util;

import com.rennenex.car.model.SearchHostModel;

import java.util.List;

public class SearchHostUtil {

    /**
     * Replaces the saved list with mlist rather than merging. A model is created when none was
     * saved.
     */
    public static void updateList(List<String> mlist) {
        SearchHostModel user_info = (SearchHostModel) FileUtils.getObject("search_host");
        if(user_info==null){
            user_info = new SearchHostModel();
            user_info.setHostList(mlist);
        }
        user_info.setHostList(mlist);
        FileUtils.saveObject("search_host", user_info);
    }

    public static SearchHostModel getSearchHostModel() {
        SearchHostModel user_info = (SearchHostModel) FileUtils.getObject("search_host");
        return user_info;
    }
}
