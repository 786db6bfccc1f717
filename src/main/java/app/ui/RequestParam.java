package app.ui;

/**
 * One request parameter: RequestManager writes it as "name": Gson(value).
 */
public class RequestParam {
    public String name;
    public Object value;
}
