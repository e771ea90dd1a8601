// Stand-in for the host's data type converter: native type names to SQL data types, from a mapping
// of name=SQL type lines. Unmapped names give the data type "undefined".
package MITI.bridges.datatypelib;

import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MIRDataTypeConverter {
    private final Properties mapping = new Properties();

    public MIRDataTypeConverter(InputStream mapping) throws IOException {
        this.mapping.load(mapping);
    }

    public MIRDerivedType getImportType(String typeName, int length, int scale, String nativeType) {
        String dataType = mapping.getProperty(typeName, "undefined");
        MIRDerivedType type = new MIRDerivedType();
        type.setName(MIRBaseTypeList.getDataTypeName(dataType));
        type.setDataType(dataType);
        type.setLength(length);
        type.setScale(scale);
        type.setNativeType(nativeType);
        return type;
    }
}
