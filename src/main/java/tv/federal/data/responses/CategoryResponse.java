/*
 * Holds one category as Gson reads it from the channel list.
 */
package tv.federal.data.responses;

public class CategoryResponse {
    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
