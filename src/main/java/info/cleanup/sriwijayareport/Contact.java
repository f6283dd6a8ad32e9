/*
 * Holds one report record as plain string fields exposed only through getters; nothing here
 * assigns or checks the fields, so each getter returns null until code in the same package sets
 * the matching package-private field.
 */
package info.cleanup.sriwijayareport;

public class Contact {
	String flight_num;
	String flight_reg;
	String nama_pengirim;
	String email;
	String id_stn;
	String id_usr;
	String no_telp;
    String tgl_ptp;
	String image;
    String image1;
    String image2;
    String image3;
    String image4;
	String id;
	String isi_keluhan;

    public String getFlight_num() {
        return flight_num;
    }

    public String getFlight_reg() {
        return flight_reg;
    }

    /**
     * Returns nama_pengirim; the getter name does not follow the field name.
     */
    public String getNama() {
		return nama_pengirim;
	}
	public String getEmail() {
		return email;
	}
	public String getId_stn() {
		return id_stn;
	}
	public String getId_usr() {
		return id_usr;
	}
	public String getNo_telp() {
		return no_telp;
	}
	public String getTgl_ptp() {
		return tgl_ptp;
	}
	public String getImage() {
		return image;
	}
    public String getImage1() {
        return image1;
    }
    public String getImage2() {
        return image2;
    }
    public String getImage3() {
        return image3;
    }
    public String getImage4() {
        return image4;
    }

	public String getId() {
		return id;
	}

    /**
     * Returns isi_keluhan under the shorter name getIsi_kel.
     */
    public String getIsi_kel() {
        return isi_keluhan;
    }
    
}
