/*
 * Wraps a list of integer ids under the single JSON key ids, set only through setIds.
 */
package servico.ordem;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IdsFiltro {

    @Expose
    @SerializedName("ids")
    private List<Integer> ids;

    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }
    
    
}
