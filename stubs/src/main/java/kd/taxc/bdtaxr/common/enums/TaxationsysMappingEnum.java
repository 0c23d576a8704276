// Stand-in for the base tax module's TaxationsysMappingEnum: taxation system ids (bd_taxationsys); CHN is 1, as this code's literals give it.
package kd.taxc.bdtaxr.common.enums;

public enum TaxationsysMappingEnum {
    CHN(1L);

    private final Long id;

    TaxationsysMappingEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
