/*
 * Converts between little-endian byte buffers and Java numbers or EUC-KR strings, formats phone
 * numbers and amounts, and projects coordinates between longitude/latitude degrees and the KATEC
 * grid. The byte readers and writers take an offset and either return the next offset or report it
 * through a one-element int array, so callers can walk a buffer field by field. Forward projection
 * first shifts degrees to the grid's ellipsoid with datumShift, then applies transverse Mercator
 * series built from the meridian coefficients and the public static projection fields. Inverse
 * projection iterates for latitude, runs the inverse series and shifts back. Distances use a
 * flat-plane approximation in meters.
 */
package com.obdenix.manager;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;

import static java.lang.Math.abs;
import static java.lang.Math.acos;
import static java.lang.Math.asin;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.exp;
import static java.lang.Math.pow;
import static java.lang.Math.signum;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

public class QUtilMgr {

    // 축척계수
    public static double A = 0.9999;
    // 가산 동거리
    public static double AB = 400000.0;
    // 타원체 단반경
    public static double AX = 6356078.96325;
    // 타원체 장반경
    public static double C = 6377397.155;
    // 중앙 자오선 (라디안)
    public static double L = 2.23402144255174;
    // 원점 위도 (라디안)
    public static double O = 0.663225115757845;
    /**
     * Holds the value of Math.PI and is used for degree/radian conversion and for the pole test in
     * projectFromKatec.
     */
    public static final double PI = 3.141592653589793;
    // 가산 북거리
    public static double Y = 600000.0;
    /**
     * Every projectToKatec call rewrites this: 1.0 when the squared eccentricity from AX and C is
     * below 1e-5 (a near-sphere), else 0.0. With the default fields e² is about 0.0067, so it is
     * 0.0. Being static, all callers share it.
     */
    static double m_dDstlnd;
    /**
     * The same near-sphere flag, written by every projectFromKatec call.
     */
    static double m_dSrclnd;

    /**
     * Reads the eight bytes at offset little-endian into an int and widens that to double; no
     * IEEE-754 decoding takes place. Java uses only the low five bits of an int shift distance, so
     * bytes five to eight are OR-ed in at shifts 0, 8, 16 and 24 over the first four. Any
     * exception, such as an out-of-range offset, yields 0.0.
     */
    public static double doubleFromByte(byte[] bytes, int offset) {
        try {
            int accum = 0;
            int shiftBy = 0;

            for (int i = offset; i < (offset + 8); i++) {
                accum |= (bytes[i] & 0xff) << shiftBy;
                shiftBy += 8;
            }

            return (double)accum;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Decodes the same way as the two-argument form. nextOffset[0] becomes offset + 8 only when
     * all eight reads succeed; otherwise it keeps its old value and 0.0 is returned.
     */
    public static double doubleFromByte(byte[] bytes, int offset, int[] nextOffset) {
        try {
            int accum = 0;
            int shiftBy = 0;

            for (int i = offset; i < (offset + 8); i++) {
                accum |= (bytes[i] & 0xff) << shiftBy;
                shiftBy += 8;
            }

            nextOffset[0] = offset + 8;

            return (double)accum;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Assembles four bytes little-endian, and the masks strip each shifted byte's sign extension,
     * so {0x01, 0x02, 0x03, 0xFF} gives 0xFF030201. An out-of-range offset or a null array returns
     * 0.
     */
    public static int intFromByte(byte[] bytes, int offset) {

        try {
            return (bytes[offset] & 0xFF)
                    | ((bytes[offset + 1] << 8) & 0xFF00)
                    | ((bytes[offset + 2] << 16) & 0xFF0000)
                    | ((bytes[offset + 3] << 24) & 0xFF000000);
        } catch (Exception e) {
            return 0;
        }

    }

    /**
     * On failure intMessage stays 0 and nextOffset is left untouched; on success the offset
     * advances by 4.
     */
    public static int intFromByte(byte[] bytes, int offset, int[] nextOffset) {
        int    intMessage = 0x0;

        try {
            intMessage = (bytes[offset] & 0xFF)
                    | ((bytes[offset + 1] << 8) & 0xFF00)
                    | ((bytes[offset + 2] << 16) & 0xFF0000)
                    | ((bytes[offset + 3] << 24) & 0xFF000000);

            nextOffset[0] = offset + 4;
        } catch (Exception e) {
        }

        return intMessage;
    }

    /**
     * Two bytes little-endian, cast to short, so {0x34, 0x12} reads as 0x1234 and {0xFF, 0xFF} as
     * -1. Failure returns 0.
     */
    public static short shortFromByte(byte[] bytes, int offset) {

        try {
            return (short)((bytes[offset] & 0xFF)
                    | ((bytes[offset + 1] << 8) & 0xFF00));
        } catch (Exception e) {
            return 0;
        }

    }

    public static short shortFromByte(byte[] bytes, int offset, int[] nextOffset) {
        short    ushortMessage = 0x0;

        try {
            ushortMessage = (short)((bytes[offset] & 0xFF)
                    | ((bytes[offset + 1] << 8) & 0xFF00));

            nextOffset[0] = offset + 2;
        } catch (Exception e) {
            ushortMessage = 0;
        }

        return ushortMessage;
    }

    /**
     * Decodes the whole array as EUC-KR and drops every carriage return, then cuts at the first
     * NUL so zero-padded fixed-width fields come back trimmed. If the charset is unavailable, the
     * stack trace is printed and "" is returned.
     */
    public static String byteFromString(byte[] bytes) {
        String s = "";
        try {
            s = new String(bytes, "euc-kr");
            s = s.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int index = s.indexOf("\0");
        if (index >= 0) {
            s = s.substring(0, index);

        }

        return s;
    }

    /**
     * Unlike the other two overloads, this one keeps NUL characters and anything after them.
     */
    public static String byteFromString(byte[] bytes, int offset, int length) {
        String s = "";
        try {
            s = new String(bytes, offset, length, "euc-kr");
            s = s.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return s;
    }

    /**
     * length counts bytes, not characters: nextOffset[0] advances by the full length even when CR
     * removal or NUL truncation shortens the text.
     */
    public static String byteFromString(byte[] bytes, int offset, int length, int[] nextOffset) {
        String s = "";
        try {
            s = new String(bytes, offset, length, "euc-kr");
            s = s.replace("\r", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int index = s.indexOf("\0");
        if (index >= 0) {
            s = s.substring(0, index);
        }

        nextOffset[0] = offset + length;
        return s;
    }

    /**
     * Writes eight bytes from an int, little-endian. int shifts use only the low five bits of the
     * distance, so bytes five to eight repeat bytes one to four. Returns offset + 8, or 0 if a
     * write fails, and any bytes already written stay in place.
     */
    public static int setByteWithDouble(byte[] bytes, int offset, int value) {
        try {
            int shiftBy = 0;

            for (int i = offset; i < (offset + 8); i++) {
                bytes[i] = (byte)((value >> shiftBy) & 0xFF);
                shiftBy += 8;
            }

            return (offset + 8);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Each step isolates one byte with a shifted mask and shifts it back down; the byte cast keeps
     * only the low eight bits, so the sign-extending shift of the top byte has no effect. Example:
     * 0x12345678 at offset 0 writes 78 56 34 12 and returns 4.
     */
    public static int setByteWithInt(byte[] bytes, int offset, int value) {
        try {
            int shiftBy = 0;

            for (int i = offset; i < (offset + 4); i++) {
                bytes[i] = (byte)((value & (0x000000FF << shiftBy)) >> shiftBy);
                shiftBy += 8;
            }

            return (offset + 4);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Writes the low byte first, then returns offset + 2, or 0 on failure.
     */
    public static int setByteWithShort(byte[] bytes, int offset, short value) {
        try {
            bytes[offset] = (byte)(value & 0xFF);
            bytes[offset + 1] = (byte)((value & 0xFF00) >> 8);

            return (offset + 2);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * projectFromKatec puts longitude degrees in x and latitude degrees in y.
     */
    public static class geodouble {
        public double x;
        public double y;
    }
    /**
     * Grid easting in x and northing in y, in meters truncated toward zero, or (-1, -1) when
     * projection fails.
     */
    public static class geodata {
        public int x;
        public int y;
    }

    /**
     * Base point in degrees for the long overload of ComparePositionRange.
     */
    public static double LATITUDE = 33.0;
    public static double LONGITUDE = 125.0;

    public final static double EQUATOR = 111.3170997; //적도에서의 1도의거리

    /**
     * Splits a 10-character string 3-3-4 and an 11-character one 3-4-4, so "12345678901" becomes
     * "123-4567-8901". Other lengths come back unchanged, and nothing checks for digits. A null
     * input throws inside the try and returns "".
     */
    public static String formatTelNumber(String str) {

        String sDDD = "";
        String sDDDD = "";
        String sLAST = "";

        try {
            int length = str.length();

            if(length == 10){
                sDDD = str.substring(0, 3);
                sDDDD = str.substring(3, 6);
                sLAST = str.substring(6, 10);

                return String.format("%s-%s-%s", sDDD, sDDDD, sLAST);
            }else if(length == 11){
                sDDD = str.substring(0, 3);
                sDDDD = str.substring(3, 7);
                sLAST = str.substring(7, 11);

                return String.format("%s-%s-%s", sDDD, sDDDD, sLAST);
            }else{
                return str;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Uses the default locale's grouping, so 1234567 prints as "1,234,567" where that locale
     * groups with commas. An int never has fraction digits, so the three-digit limit changes
     * nothing.
     */
    public static String formatMoney(int money){
        String sReturnMoney = "";

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(3);  //소숫점 3자리까지
        sReturnMoney = nf.format(money);

        return sReturnMoney;
    }

    // 적도에서의 자오선 호의 길이 구하기
    static double meridianArcLength(double ec0, double ec2, double ec4, double ec6, double latitude) {
        // Takes the latitude in radians and returns a unitless arc; callers multiply by the
        // semi-major axis C to get meters. Latitude 0 gives 0.
        return (ec0 * latitude - ec2 * sin(2 * latitude) + ec4 * sin(4 * latitude) - ec6 * sin(6 * latitude));
    }

    /**
     * Computes sqrt((1+e)^(1+e) · (1-e)^(1-e)) for the given eccentricity.
     */
    static double scaleTerm(double eccentricity) {
        return sqrt(pow(1 + eccentricity, 1 + eccentricity) * pow(1 - eccentricity, 1 - eccentricity));
    }

    /**
     * Values pushed just past ±1 by rounding are clamped, so asin returns ±π/2 instead of NaN.
     */
    static double safeAsin(double value) {
        if (abs(value) > 1) {
            value = (value > 0) ? 1 : -1;
        }
        return asin(value);
    }

    /**
     * The four meridianCoefficient methods take the squared eccentricity and return series
     * coefficients that meridianArcLength combines as c0·φ − c2·sin2φ + c4·sin4φ − c6·sin6φ. As e²
     * nears 0, c0 tends to 1 and the rest to 0, so the arc reduces to φ.
     */
    static double meridianCoefficient6(double e) {
        return 0.011393229166666666 * e * e * e;
    }

    static double meridianCoefficient4(double e) {
        return 0.05859375 * e * e * (1 + e * 0.75);
    }

    static double meridianCoefficient2(double e) {
        return 0.375 * e * (1 + 0.25 * e * (1 + 0.46875 * e));
    }

    static double meridianCoefficient0(double e) {
        return 1 - 0.25 * e * (1 + e / 16 * (3 + 1.25 * e));
    }

    /**
     * Latitude and longitude in radians, as datumShift takes and returns them.
     */
    static class geoD {
        double latitude;
        double longitude;
    }

    // 타원체 간 측지계 변환 (sign == 1.0 이면 장반경 6378137.0 타원체 기준, -1.0 이면 반대 방향)
    static geoD datumShift(double longitude, double latitude, double sign) {
        // Both axis pairs are fixed here and never read C or AX, so editing those fields changes
        // the projection but not the datum shift.
        double semiMajorAxis = 6377397.155;
        double semiMinorAxis = 6356078.96325;
        double semiMajorAxisOtho = 6378137.0;
        double semiMinorAxisOtho = 6356752.3142;

        if (sign == 1) {
            semiMajorAxis = 6378137.0;
            semiMajorAxisOtho = 6377397.155;
            semiMinorAxis = 6356752.3142;
            semiMinorAxisOtho = 6356078.96325;
        }

        // The translation components in meters flip sign with the direction, so the two directions
        // apply opposite translations.
        double betaMajorA = 128 * sign;
        double betaMajorB = -481 * sign;
        double betaMajorC = -664 * sign;

        // PhyMeriLat is the meridian radius a(1−e²)/(1−e²sin²φ)^1.5 and PhyPrimeLat the
        // prime-vertical radius a/√(1−e²sin²φ), both at the input latitude; they turn meter shifts
        // into radians.
        double ratA = semiMinorAxis / semiMajorAxis;
        double eccentricity2 = 1.0-(ratA * ratA);
        double numeratorM = semiMajorAxis * (1-eccentricity2);
        double denominatorM = pow(1-eccentricity2 * sin(latitude) * sin(latitude), 1.5);
        double PhyMeriLat = numeratorM / denominatorM;
        double denominatorN = sqrt(1-eccentricity2 * sin(latitude) * sin(latitude));
        double PhyPrimeLat = semiMajorAxis / denominatorN;

        // The latitude change sums the translation along the local north direction, an
        // axis-difference term and a flattening-difference term, all divided by the meridian
        // radius; no ellipsoidal height enters.
        double dLat = (-betaMajorA * sin(latitude) * cos(longitude)
            -betaMajorB * sin(latitude) * sin(longitude)
            +betaMajorC * cos(latitude)
                + ((semiMajorAxisOtho-semiMajorAxis) * PhyPrimeLat * eccentricity2 * sin(latitude) * cos(latitude)) / semiMajorAxis
            + (PhyMeriLat/ratA + PhyPrimeLat * ratA) * (ratA-(semiMinorAxisOtho/semiMajorAxisOtho)) * sin(latitude) * cos(latitude))
                / PhyMeriLat;

        double dLon = (-betaMajorA * sin(longitude) + betaMajorB * cos(longitude)) / (PhyPrimeLat * cos(latitude));

        geoD result = new geoD();
        result.latitude=latitude + dLat;
        result.longitude = longitude + dLon;
        return result;
    }



    static geodata projectToKatec(double longitude, double latitude)     //경위도를 카텍좌표로 변환
    {
        // With the default C and AX this is about 0.00667; muOfTangentLatitude is the second
        // eccentricity squared, e²/(1−e²).
        double eccentricity2 = 1.0-(AX / C)*(AX / C);

        double muOfTangentLatitude = eccentricity2 / (1.0 - eccentricity2);

        if(eccentricity2<1e-5){
            m_dDstlnd = 1.0;
        }else {
            m_dDstlnd = 0.0;
        }

        double coefficient0 = meridianCoefficient0(eccentricity2);
        double coefficient2 = meridianCoefficient2(eccentricity2);
        double coefficient4 = meridianCoefficient4(eccentricity2);
        double coefficient6 = meridianCoefficient6(eccentricity2);
        // Meridian arc in meters from the equator to the origin latitude O; subtracting it later
        // makes northings relative to O before Y is added.
        double meriTomer = C * meridianArcLength(coefficient0, coefficient2, coefficient4, coefficient6, O);
        double mu0 = meriTomer;

        // Converts degrees to radians, then applies a datum shift with sign 1 onto the grid's
        // ellipsoid before projecting.
        double phiR = PI * latitude / 180.0;
        double lamR = PI * longitude / 180.0;
        geoD nonProjRadians = datumShift(lamR,phiR,1.0);

        double lam = nonProjRadians.longitude;
        double phi = nonProjRadians.latitude;

        // Longitude difference from the central meridian L, in radians.
        double tanlamR = lam - L;
        double sinPhi = sin(phi);
        double cosPhi = cos(phi);

        // Only the near-sphere case can fail. It returns (-1, -1) when the point lies 90° of arc
        // from the central meridian, where the easting would be unbounded.
        if(m_dDstlnd != 0.0){
            if(abs(abs(sin(tanlamR)*cosPhi)-1.0)<1e-10){

                geodata result = new geodata();
                result.x = -1;
                result.y = -1;
                return result;
            }
        }else{
            // 계산 결과는 사용되지 않음
            acos(cos(tanlamR)*cosPhi/sqrt(1.0));
            int lamSign = lam < 0 ? -1 : lam == 0 ? 0 : 1;
        }

        // meriPhiR is the cos φ·Δλ term the series expand in; Eta is e'²cos²φ, meriTan is tan²φ
        // and nRadii is the prime-vertical radius N at φ.
        double meriPhiR = cosPhi * tanlamR;
        double meriPhiR2 = meriPhiR * meriPhiR;
        double Eta = muOfTangentLatitude * cosPhi * cosPhi;
        double tanPhi = tan(phi);
        double meriTan = tanPhi * tanPhi;
        double nRadii = C / sqrt(1-eccentricity2 * sinPhi * sinPhi);
        double meriArc = C * meridianArcLength(coefficient0, coefficient2, coefficient4, coefficient6, phi);

        geodata convertedKatec=new geodata();
        double scaledEasting = A * nRadii * meriPhiR;
        double meriTan2 = meriTan * meriTan;
        // Easting = A·N·A1·(1 + A1²/6·(…) + A1⁴/120·(…)) + AB, with A1 = meriPhiR. The (int) cast
        // truncates toward zero, so 400123.9 becomes 400123.
        convertedKatec.x = (int)(scaledEasting
                * (meriPhiR2 / 6.0 * (1.0 - meriTan + Eta + meriPhiR2 / 20.0 * (5.0 - 18.0 * meriTan + meriTan2 + 72.0 * Eta - muOfTangentLatitude * 58.0)) + 1.0)
                + AB);
        // Northing = A·(M(φ) − M(O) + N·tanφ·(A1²/2 + A1⁴/24·(…) + A1⁶/720·(…))) + Y, truncated to
        // int the same way.
        convertedKatec.y = (int)(A * (meriArc - mu0 + nRadii * tanPhi * (meriPhiR2 * (meriPhiR2 / 24.0 * (5.0 - meriTan + 9.0 * Eta + 4.0 * Eta * Eta
                + meriPhiR2 / 30.0 * (61.0 - meriTan * 58.0 + meriTan2 + Eta * 600.0 - muOfTangentLatitude * 330.0)) + 0.5))) + Y);
        return convertedKatec;
    }

    static geodouble projectFromKatec(double x, double y)     //카텍좌표를 경위도로 변환
    {
        double eccentricity2 = 1.0-(AX / C)*(AX / C);
        double oneMinusEccentricity2 = 1.0 - eccentricity2;
        double muOfTangentLatitude = eccentricity2 / oneMinusEccentricity2;
        // Counts latitude iterations; once it reaches 6 after an update that has not converged,
        // the method gives up with (-1, -1).
        double erro = 0.0;
        if(eccentricity2<1e-5){
            m_dSrclnd = 1.0;
        }else {
            m_dSrclnd = 0.0;
        }

        double coefficient0 = meridianCoefficient0(eccentricity2);
        double coefficient2 = meridianCoefficient2(eccentricity2);
        double coefficient4 = meridianCoefficient4(eccentricity2);
        double coefficient6 = meridianCoefficient6(eccentricity2);
        double meriArcOfOrg = C * meridianArcLength(coefficient0, coefficient2, coefficient4, coefficient6, O);
        double m0 = meriArcOfOrg;

        if(m_dSrclnd != 0.0) {
            // 계산 결과는 사용되지 않음
            double expX = exp(x / (C * A));
            double phi1 = (expX - 1.0 / expX) * 0.5;
            double yFInKatec = O + y / (C * A);
            double yPrime = cos(yFInKatec);
            double sinFptk = sqrt((1.0-yPrime*yPrime)/(phi1*phi1+1.0));
            safeAsin(sinFptk);

            int flagionOfPL;
            if(yFInKatec < 0)
                flagionOfPL = -1;
            else if(yFInKatec ==0)
                flagionOfPL = 0;
            else
                flagionOfPL = 1;

            if(phi1 != 0.0 || yPrime != 0.0){
                atan(phi1 / yPrime);
            }
        }

        // Removes the false easting and northing. The footpoint starts at (M(O) + northing/A)/C,
        // the scaled arc value the latitude must reproduce.
        double easting = x - AB;
        double northing = y - Y;
        double philam0 = (m0 + (northing / A)) / C;
        double philam = philam0;
        // 위도 반복 계산 (최대 7회)
        while (true) {
            double s2PhiLam1 = sin(2.0 * philam);
            double s4PhiLam1 = sin(4.0 * philam);
            double s6PhiLam1 = sin(6.0 * philam);
            double s2PhiLam = s2PhiLam1 * coefficient2;
            double s4PhiLam = s4PhiLam1 * coefficient4;
            double s6PhiLam = s6PhiLam1 * coefficient6;
            // Each fixed-point step solves c0·φ − c2·sin2φ + c4·sin4φ − c6·sin6φ = philam0, the
            // inverse of meridianArcLength. Because c2, c4 and c6 are small, the error shrinks
            // each step, and a change of at most 1e-10 radians (under a millimeter) ends the loop.
            double deltaPhi = ((philam0 + s2PhiLam - s4PhiLam + s6PhiLam) / coefficient0) - philam;
            philam += deltaPhi;
            if (abs(deltaPhi) <= 1e-10) {
                break;
            }
            if(erro >= 6){
                geodouble result = new geodouble();
                result.x = -1.0;
                result.y = -1.0;
                return result;
            }
            erro++;
        }

        double eta;
        double M;
        double N;
        double sinPhiLam;
        double cosPhiLam;
        double tanPhiLam;
        double DForKatec;
        double nonProLatitude;
        double nonProLongitude;
        // At or beyond ±π/2 the series would divide by cos φ, so the footpoint is snapped to the
        // pole with longitude L.
        if(abs(philam) < PI/2.0)
        {
            sinPhiLam = sin(philam);
            cosPhiLam = cos(philam);
            tanPhiLam = tan(philam);
            eta = muOfTangentLatitude * cosPhiLam * cosPhiLam;
            double eta2 = eta * eta;
            double tan2 = tanPhiLam * tanPhiLam;
            double tan4 = tan2 * tan2;
            // M here is 1 − e²sin²φ, not a radius. (1−e²)·N/M is the meridian radius, so the
            // latitude term carries the N/ρ factor of the inverse series, and DForKatec is the
            // easting scaled by A·N.
            M = 1.0 - eccentricity2 * sinPhiLam * sinPhiLam;
            N = C / sqrt(M);
            DForKatec = easting / (A * N);
            double D2 = DForKatec * DForKatec;
            double eta2x3 = eta2 * 3.0;
            nonProLatitude = philam - N * tanPhiLam * D2 / (oneMinusEccentricity2 * N / M)
                    * (0.5 - D2 / 24.0 * (tan2 * 3.0 + 5.0 + 10.0 * eta - 4.0 * eta2 - 9.0 * muOfTangentLatitude
                    - D2 / 30.0 * (90.0 * tan2 + 61.0 + 298.0 * eta + 45.0 * tan4 - 252.0 * muOfTangentLatitude - eta2x3)));
            // Longitude series around L, divided by cos φ; both results are in radians on the grid
            // ellipsoid.
            nonProLongitude = L + DForKatec * (1.0 - D2 / 6.0 * (2.0 * tan2 + 1.0 + eta
                    - D2 / 20.0 * (5.0 - eta * 2.0 + tan2 * 28.0 - eta2x3 + muOfTangentLatitude * 8.0 + tan4 * 24.0))) / cosPhiLam;
        }else
        {
            nonProLatitude = signum(philam) * (PI/2.0);
            nonProLongitude = L;
        }


        geoD nonpltoRefGeo;
        // Shifts back with sign -1, then converts radians to degrees, with longitude in x and
        // latitude in y.
        nonpltoRefGeo = datumShift(nonProLongitude, nonProLatitude, -1.0);

        geodouble result = new geodouble();
        result.x = 180.0*nonpltoRefGeo.longitude/PI;
        result.y= 180.0*nonpltoRefGeo.latitude/PI;
        return result;
    }

    /**
     * Widens the int grid coordinates to double for the inverse projection.
     */
    public static geodouble Katec2LonLat(int x, int y){
        return projectFromKatec((double) x, (double) y);
    }

    /**
     * Grid results come back truncated to int.
     */
    public static geodata LonLat2Katec(double longitude, double latitude){
        return projectToKatec(longitude, latitude);
    }

    //거리재는 함수 double
    public static int ComparePositionRange(double dStartLongitude, double dStartLatitude, double dEndLongitude, double dEndLatitude){



        //경위도에 의한 거리 계산 (km)
        double lonDiff = dEndLongitude - dStartLongitude;
        // Treats degree differences as a flat plane: the Euclidean length in degrees times 111.317
        // km per degree, scaled by cos of the start latitude, then converted to meters and
        // truncated. Both differences get the same cos factor. Example: (127.0, 37.0) to (127.01,
        // 37.0) gives 0.01 × 88.902 km ≈ 889 m.
        double latDiff = dEndLatitude - dStartLatitude;
        double EquatorScale = EQUATOR* cos(PI * dStartLatitude / 180.0);
        int distanceInMeter=0;
        double distance;

        distance = sqrt(lonDiff * lonDiff + latDiff * latDiff);
        distance *= EquatorScale;
        distance *= 1000;
        distanceInMeter = (int) distance; //m

        return distanceInMeter;
    }

    public static int ComparePositionRange(long lStartLongitude, long lStartLatitude, long lEndLongitude, long lEndLatitude){

        // Long inputs are microdegree offsets from LONGITUDE (125°E) and LATITUDE (33°N). For
        // example, 1,500,000 becomes 126.5.
        double dStartLongitude = LONGITUDE+(double)lStartLongitude/1000000.0;
        double dStartLatitude = LATITUDE+(double)lStartLatitude/1000000.0;
        double dEndLongitude = LONGITUDE+(double)lEndLongitude/1000000.0;
        double dEndLatitude = LATITUDE+(double)lEndLatitude/1000000.0;

        //경위도에 의한 거리 계산 (km)
        double lonDiff = dEndLongitude - dStartLongitude;
        // From here the computation matches the double overload, and the cos scale uses the start
        // latitude after the offset is added.
        double latDiff = dEndLatitude - dStartLatitude;
        double EquatorScale = EQUATOR* cos(PI * dStartLatitude / 180.0);
        int distanceInMeter=0;
        double distance;

        distance = sqrt(lonDiff * lonDiff + latDiff * latDiff);
        distance *= EquatorScale;
        distance *= 1000;
        distanceInMeter = (int) distance; //m

        return distanceInMeter;
    }
}
