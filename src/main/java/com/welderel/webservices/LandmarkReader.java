/*
 * Extends ResponseReader with two landmark encodings: type 9 is a single Landmark, and type 11 is
 * a counted list of tagged entries. Every other id falls back to the base reader.
 */
package com.welderel.webservices;

import com.galletix.schemas.itinerary.Landmark;

import java.io.DataInput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LandmarkReader extends ResponseReader {

    @Override
    public Object readTypedValue(DataInput dataInput, int typeId) throws IOException {
        final Object result;
        switch (typeId) {
            case 9: {
                Landmark landmark = new Landmark();
                // Field order is fixed: a tagged name, then latitude and longitude as raw doubles
                // with no tags.
                landmark.setName((String) readTagged(dataInput));
                landmark.setLatitude(dataInput.readDouble());
                landmark.setLongtitude(dataInput.readDouble());
                result = landmark;
                break;
            }
            case 11: {
                // A count of zero or less yields an empty list, and a NULL-tagged entry adds null.
                int size = dataInput.readInt();
                List<Landmark> landmarksList = new ArrayList<Landmark>();
                for (int i = 0; i < size; i++) {
                    Landmark landmark = (Landmark) readTagged(dataInput);
                    landmarksList.add(landmark);
                }
                result = landmarksList;
                break;
            }
            default: {
                result = super.readTypedValue(dataInput, typeId);
            }
        }
        return result;
    }

}
