/*
 * Base for models that lazily build one PoemService through ApiClient on the first initDao call
 * and reuse it afterwards.
 */
package app.jalmeto.com.poems.app.base;

import app.jalmeto.com.poems.app.net.api.ApiClient;
import app.jalmeto.com.poems.app.net.api.PoemService;
import app.jalmeto.com.poems.app.net.rx.PoemTypeService;

public class BaseModel {

    protected PoemService dao = null;

    protected PoemTypeService databaseHelper = null;

    public void initDao() {
        if (dao == null) {
            dao = ApiClient.createService(PoemService.class);
        }
    }

}
