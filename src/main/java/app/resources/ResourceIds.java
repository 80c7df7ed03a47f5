/*
 * Defines a class made only of data: 587 named int constants with small values from 0 to 73,
 * followed by 143 int array fields that a static block fills with larger literal numbers. There
 * are no methods, so the only control flow is class initialization. Reading an int constant never
 * initializes the class, because each is a compile-time constant that javac copies into the
 * reading class. The first read of any array field initializes the class, which runs the static
 * block once and builds every array in the order written.
 */
package app.resources;

/**
 * Final, so no subclass can extend it; with no constructor written, Java adds a public no-argument
 * one, yet an instance carries nothing of its own, because every field is static and is reached
 * through the class name.
 */
public final class ResourceIds {
   /**
    * Each int constant from here to the first array field has a literal value, so javac inlines
    * that literal into every class that reads it; a changed value reaches only classes compiled
    * again against this file. The constants are listed by name in character order, digits before
    * upper case before lower case, so G precedes G0 and Zb precedes a0.
    */
   public static final int A0 = 8;
   public static final int A1 = 7;
   public static final int A2 = 2;
   public static final int A3 = 1;
   public static final int A4 = 2;
   /**
    * A7 and A8 both hold 7, and the same pairing holds for each letter through F: B7 and B8 are 8,
    * and so on up to F7 and F8 at 12.
    */
   public static final int A7 = 7;
   public static final int A8 = 7;
   /**
    * From A9 and Aa through U9 and Ua, the name ending in 9 holds the same value as the name with
    * the same first letter ending in a, so A9 and Aa are both 6 and U9 and Ua are both 26.
    */
   public static final int A9 = 6;
   public static final int Aa = 6;
   public static final int Ab = 14;
   public static final int Ac = 68;
   public static final int B0 = 9;
   public static final int B1 = 8;
   public static final int B3 = 2;
   public static final int B4 = 3;
   /**
    * B5 and B6 both hold 0, the first of many zeros here. Because so many names share 0, 1 or 2, a
    * switch over these values cannot name two equal constants as separate case labels; javac
    * rejects that as a duplicate label.
    */
   public static final int B5 = 0;
   public static final int B6 = 0;
   public static final int B7 = 8;
   public static final int B8 = 8;
   public static final int B9 = 7;
   public static final int Ba = 7;
   public static final int Bb = 15;
   public static final int Bc = 69;
   public static final int C0 = 10;
   public static final int C1 = 9;
   public static final int C2 = 0;
   public static final int C3 = 3;
   public static final int C4 = 4;
   public static final int C5 = 1;
   public static final int C6 = 1;
   public static final int C7 = 9;
   public static final int C8 = 9;
   public static final int C9 = 8;
   public static final int Ca = 8;
   public static final int Cb = 16;
   public static final int Cc = 70;
   public static final int D0 = 11;
   public static final int D1 = 10;
   public static final int D2 = 1;
   public static final int D3 = 4;
   public static final int D4 = 5;
   public static final int D5 = 2;
   public static final int D6 = 2;
   public static final int D7 = 10;
   public static final int D8 = 10;
   public static final int D9 = 9;
   public static final int Da = 9;
   public static final int Db = 17;
   public static final int Dc = 71;
   public static final int E0 = 12;
   public static final int E1 = 11;
   public static final int E2 = 2;
   public static final int E3 = 5;
   public static final int E4 = 6;
   public static final int E5 = 3;
   public static final int E6 = 3;
   public static final int E7 = 11;
   public static final int E8 = 11;
   public static final int E9 = 10;
   public static final int Ea = 10;
   public static final int Eb = 18;
   public static final int Ec = 72;
   public static final int F0 = 13;
   public static final int F1 = 12;
   public static final int F2 = 3;
   public static final int F3 = 6;
   public static final int F5 = 4;
   public static final int F6 = 4;
   public static final int F7 = 12;
   public static final int F8 = 12;
   public static final int F9 = 11;
   public static final int Fa = 11;
   public static final int Fb = 19;
   public static final int Fc = 73;
   /**
    * The one-letter constants from G to Z count up by one from 0 to 19, one value per letter, so M
    * is 6 and Z is 19; the one-letter names A to F are arrays declared below, so G is the first
    * one-letter int.
    */
   public static final int G = 0;
   public static final int G0 = 14;
   public static final int G1 = 13;
   public static final int G2 = 4;
   public static final int G3 = 7;
   public static final int G4 = 0;
   public static final int G5 = 5;
   public static final int G7 = 13;
   public static final int G9 = 12;
   public static final int Ga = 12;
   public static final int Gb = 20;
   public static final int H = 1;
   public static final int H0 = 15;
   public static final int H1 = 14;
   public static final int H2 = 5;
   public static final int H3 = 8;
   public static final int H4 = 1;
   public static final int H5 = 6;
   public static final int H7 = 14;
   public static final int H8 = 0;
   public static final int H9 = 13;
   public static final int Ha = 13;
   public static final int Hb = 21;
   public static final int Hc = 0;
   public static final int I = 2;
   public static final int I0 = 16;
   public static final int I1 = 15;
   public static final int I2 = 6;
   public static final int I3 = 9;
   public static final int I4 = 2;
   public static final int I5 = 7;
   public static final int I7 = 15;
   public static final int I8 = 3;
   public static final int I9 = 14;
   public static final int Ia = 14;
   public static final int Ib = 22;
   public static final int Ic = 1;
   public static final int J = 3;
   public static final int J1 = 16;
   public static final int J2 = 7;
   public static final int J3 = 10;
   public static final int J4 = 3;
   /**
    * J5 jumps to 11 after I5 at 7, and K5 continues at 12, so the step between neighbouring names
    * here is not always one.
    */
   public static final int J5 = 11;
   public static final int J7 = 16;
   public static final int J8 = 4;
   public static final int J9 = 15;
   public static final int Ja = 15;
   public static final int Jb = 23;
   public static final int Jc = 2;
   public static final int K = 4;
   /**
    * After I0 at 16 the names ending in 0 start over: J0 is an array, K0 is 0, L0 is 1 and M0 is
    * 2.
    */
   public static final int K0 = 0;
   public static final int K1 = 17;
   public static final int K2 = 8;
   public static final int K3 = 11;
   public static final int K4 = 4;
   public static final int K5 = 12;
   public static final int K7 = 17;
   public static final int K8 = 7;
   public static final int K9 = 16;
   public static final int Ka = 16;
   public static final int Kb = 24;
   public static final int L = 5;
   public static final int L0 = 1;
   public static final int L1 = 18;
   public static final int L2 = 9;
   public static final int L3 = 12;
   public static final int L4 = 5;
   public static final int L7 = 18;
   public static final int L8 = 8;
   public static final int L9 = 17;
   public static final int La = 17;
   public static final int Lb = 25;
   public static final int M = 6;
   public static final int M0 = 2;
   public static final int M1 = 19;
   public static final int M2 = 10;
   /**
    * M3 is 15 while the run A3 to L3 climbs by one from 1 to 12, so 13 and 14 have no name in this
    * run; N3 follows at 16, and O3 is an array.
    */
   public static final int M3 = 15;
   public static final int M4 = 6;
   public static final int M5 = 0;
   public static final int M7 = 19;
   public static final int M8 = 9;
   public static final int M9 = 18;
   public static final int Ma = 18;
   public static final int Mb = 26;
   public static final int Mc = 0;
   public static final int N = 7;
   public static final int N1 = 20;
   public static final int N2 = 11;
   public static final int N3 = 16;
   public static final int N4 = 7;
   public static final int N5 = 1;
   public static final int N7 = 20;
   public static final int N8 = 10;
   public static final int N9 = 19;
   public static final int Na = 19;
   public static final int Nb = 27;
   public static final int Nc = 1;
   public static final int O = 8;
   public static final int O0 = 0;
   public static final int O1 = 21;
   public static final int O2 = 12;
   public static final int O4 = 8;
   public static final int O5 = 2;
   public static final int O7 = 21;
   public static final int O8 = 11;
   public static final int O9 = 20;
   public static final int Oa = 20;
   public static final int Ob = 28;
   public static final int Oc = 2;
   public static final int P = 9;
   public static final int P0 = 1;
   public static final int P1 = 22;
   public static final int P2 = 13;
   public static final int P3 = 0;
   public static final int P4 = 9;
   public static final int P5 = 3;
   public static final int P7 = 22;
   /**
    * P8 is 16 after O8 at 11, and R8 and S8 go on to 24 and 27, so gaps open between neighbouring
    * names ending in 8.
    */
   public static final int P8 = 16;
   public static final int P9 = 21;
   public static final int Pa = 21;
   public static final int Pb = 29;
   public static final int Pc = 3;
   public static final int Q = 10;
   public static final int Q0 = 2;
   public static final int Q1 = 23;
   public static final int Q2 = 14;
   public static final int Q4 = 10;
   public static final int Q5 = 4;
   /**
    * Upper-case names ending in 6 count up from 0 three times: B6 to F6 run 0 to 4, Q6 to U6 run 0
    * to 4 again, and W6 to Z6 run 0 to 3; G6 through P6, and V6, are arrays.
    */
   public static final int Q6 = 0;
   public static final int Q7 = 23;
   public static final int Q8 = 17;
   public static final int Q9 = 22;
   public static final int Qa = 22;
   public static final int Qb = 30;
   public static final int Qc = 4;
   public static final int R = 11;
   public static final int R0 = 3;
   public static final int R1 = 24;
   public static final int R2 = 15;
   public static final int R3 = 0;
   public static final int R4 = 11;
   public static final int R5 = 6;
   public static final int R6 = 1;
   public static final int R7 = 24;
   public static final int R8 = 24;
   public static final int R9 = 23;
   public static final int Ra = 23;
   public static final int Rb = 31;
   public static final int Rc = 5;
   public static final int S = 12;
   public static final int S0 = 4;
   public static final int S1 = 25;
   public static final int S2 = 16;
   public static final int S3 = 1;
   public static final int S4 = 12;
   public static final int S5 = 7;
   public static final int S6 = 2;
   public static final int S7 = 25;
   public static final int S8 = 27;
   public static final int S9 = 24;
   public static final int Sa = 24;
   public static final int Sb = 32;
   public static final int Sc = 6;
   public static final int T = 13;
   public static final int T0 = 5;
   public static final int T1 = 26;
   public static final int T2 = 17;
   public static final int T4 = 13;
   public static final int T5 = 8;
   public static final int T6 = 3;
   public static final int T7 = 26;
   public static final int T9 = 25;
   public static final int Ta = 25;
   public static final int Tb = 33;
   public static final int Tc = 7;
   public static final int U = 14;
   public static final int U0 = 6;
   public static final int U1 = 27;
   public static final int U2 = 18;
   public static final int U4 = 14;
   public static final int U5 = 9;
   public static final int U6 = 4;
   public static final int U7 = 27;
   public static final int U8 = 0;
   public static final int U9 = 26;
   public static final int Ua = 26;
   public static final int Ub = 34;
   public static final int Uc = 8;
   public static final int V = 15;
   public static final int V0 = 7;
   public static final int V1 = 28;
   public static final int V2 = 19;
   public static final int V4 = 15;
   public static final int V5 = 10;
   public static final int V7 = 28;
   public static final int V8 = 1;
   public static final int V9 = 27;
   public static final int Vb = 35;
   public static final int W = 16;
   public static final int W0 = 8;
   public static final int W1 = 29;
   public static final int W2 = 20;
   public static final int W3 = 0;
   public static final int W4 = 16;
   public static final int W6 = 0;
   /**
    * The upper-case names ending in 7 rise by one from A7 at 7 to V7 at 28, then W7 jumps to 31,
    * so 29 and 30 have no name in that run.
    */
   public static final int W7 = 31;
   public static final int W8 = 2;
   public static final int W9 = 28;
   /**
    * Wa drops back to 0 after Ua at 26; Va, which would sit between them, is an array rather than
    * an int.
    */
   public static final int Wa = 0;
   public static final int Wb = 36;
   public static final int X = 17;
   public static final int X0 = 9;
   public static final int X1 = 30;
   public static final int X2 = 21;
   public static final int X3 = 1;
   public static final int X4 = 19;
   public static final int X6 = 1;
   public static final int X7 = 32;
   public static final int X8 = 3;
   public static final int X9 = 29;
   public static final int Xa = 1;
   public static final int Xb = 37;
   public static final int Y = 18;
   public static final int Y0 = 10;
   public static final int Y1 = 31;
   public static final int Y2 = 22;
   public static final int Y3 = 2;
   public static final int Y4 = 20;
   public static final int Y5 = 0;
   public static final int Y6 = 2;
   public static final int Y7 = 33;
   public static final int Y8 = 4;
   public static final int Ya = 2;
   public static final int Yb = 38;
   public static final int Z = 19;
   public static final int Z0 = 11;
   public static final int Z1 = 32;
   public static final int Z2 = 23;
   public static final int Z4 = 21;
   public static final int Z5 = 1;
   public static final int Z6 = 3;
   public static final int Z7 = 34;
   public static final int Z8 = 5;
   public static final int Za = 3;
   public static final int Zb = 39;
   public static final int a0 = 20;
   /**
    * a1 drops to 12 after Z1 at 32: the upper-case names ending in 1 climb by one from A1 at 7 to
    * Z1 at 32, while the lower-case ones climb from a1 at 12 to j1 at 21, and k1 then skips to 23.
    */
   public static final int a1 = 12;
   public static final int a2 = 33;
   public static final int a6 = 2;
   public static final int a7 = 4;
   public static final int a8 = 35;
   public static final int a9 = 6;
   public static final int aa = 0;
   public static final int ab = 4;
   public static final int ac = 40;
   public static final int b0 = 21;
   public static final int b1 = 13;
   public static final int b2 = 34;
   public static final int b3 = 0;
   public static final int b5 = 0;
   public static final int b6 = 3;
   public static final int b7 = 5;
   public static final int b9 = 7;
   public static final int ba = 1;
   public static final int bb = 5;
   public static final int bc = 41;
   public static final int c0 = 22;
   public static final int c1 = 14;
   public static final int c2 = 35;
   public static final int c3 = 1;
   public static final int c5 = 1;
   public static final int c6 = 4;
   public static final int c7 = 6;
   public static final int c9 = 8;
   public static final int ca = 2;
   public static final int cb = 6;
   public static final int cc = 42;
   public static final int d0 = 23;
   public static final int d1 = 15;
   public static final int d2 = 36;
   public static final int d5 = 2;
   public static final int d7 = 7;
   public static final int d9 = 9;
   public static final int da = 3;
   public static final int db = 7;
   public static final int dc = 43;
   public static final int e0 = 24;
   public static final int e1 = 16;
   public static final int e2 = 37;
   public static final int e5 = 3;
   public static final int e6 = 0;
   public static final int e7 = 8;
   public static final int ea = 4;
   public static final int eb = 8;
   public static final int ec = 44;
   public static final int f0 = 25;
   public static final int f1 = 17;
   /**
    * f2 is 39 after e2 at 37, so 38 has no name here; the upper-case run C2 to Z2 counts 0 to 23,
    * and a2 picks up at 33.
    */
   public static final int f2 = 39;
   public static final int f4 = 3;
   public static final int f6 = 1;
   public static final int f7 = 9;
   public static final int f9 = 0;
   public static final int fa = 5;
   public static final int fb = 9;
   public static final int fc = 45;
   public static final int g0 = 26;
   public static final int g1 = 18;
   public static final int g2 = 40;
   public static final int g4 = 4;
   public static final int g5 = 1;
   public static final int g7 = 10;
   public static final int g9 = 1;
   public static final int ga = 6;
   public static final int gb = 10;
   public static final int gc = 46;
   public static final int h1 = 19;
   public static final int h2 = 41;
   public static final int h4 = 5;
   public static final int h5 = 2;
   public static final int h6 = 0;
   public static final int h7 = 11;
   public static final int h8 = 0;
   public static final int h9 = 2;
   public static final int ha = 7;
   public static final int hb = 12;
   public static final int hc = 47;
   public static final int i0 = 1;
   public static final int i1 = 20;
   public static final int i5 = 3;
   public static final int i6 = 1;
   public static final int i7 = 12;
   public static final int i9 = 3;
   public static final int ia = 8;
   public static final int ib = 14;
   public static final int ic = 48;
   public static final int j0 = 2;
   public static final int j1 = 21;
   public static final int j2 = 0;
   public static final int j5 = 4;
   public static final int j7 = 13;
   public static final int j8 = 0;
   public static final int j9 = 4;
   public static final int ja = 9;
   public static final int jc = 49;
   public static final int k0 = 3;
   public static final int k1 = 23;
   public static final int k2 = 1;
   public static final int k5 = 5;
   public static final int k6 = 0;
   public static final int k7 = 14;
   public static final int k8 = 1;
   public static final int k9 = 5;
   public static final int kb = 0;
   public static final int kc = 50;
   /**
    * The lower-case one-letter constants start again at 0: l is 0 and the values climb by one to t
    * at 8, while w, x and y are 0, 1 and 2; a through k, u, v and z are arrays declared below.
    */
   public static final int l = 0;
   public static final int l0 = 4;
   public static final int l2 = 2;
   public static final int l5 = 7;
   public static final int l6 = 1;
   public static final int l7 = 15;
   public static final int l9 = 6;
   public static final int lc = 51;
   public static final int m = 1;
   public static final int m0 = 5;
   public static final int m2 = 3;
   public static final int m5 = 8;
   public static final int m6 = 2;
   public static final int m9 = 9;
   public static final int mb = 0;
   public static final int mc = 52;
   public static final int n = 2;
   public static final int n0 = 6;
   public static final int n2 = 4;
   public static final int n5 = 9;
   public static final int n6 = 3;
   public static final int n7 = 0;
   public static final int n8 = 0;
   public static final int n9 = 10;
   /**
    * From nb at 1, each later letter ending in b adds one, reaching zb at 13; Ab at 14 through Zb
    * at 39 carry on the same count, so the upper-case group continues where the lower-case group
    * ends, even though it is listed first. For example, Mb is 14 + 12 = 26.
    */
   public static final int nb = 1;
   public static final int nc = 53;
   public static final int o = 3;
   public static final int o0 = 7;
   public static final int o1 = 3;
   public static final int o2 = 5;
   public static final int o5 = 10;
   public static final int o6 = 4;
   public static final int o7 = 1;
   public static final int ob = 2;
   public static final int oc = 54;
   public static final int p = 4;
   public static final int p0 = 8;
   public static final int p2 = 6;
   public static final int p3 = 0;
   public static final int p6 = 5;
   public static final int p7 = 2;
   public static final int p8 = 0;
   public static final int p9 = 2;
   public static final int pb = 3;
   public static final int pc = 55;
   public static final int q = 5;
   public static final int q0 = 9;
   public static final int q1 = 0;
   public static final int q3 = 2;
   public static final int q5 = 0;
   public static final int q6 = 6;
   public static final int q7 = 3;
   public static final int q9 = 3;
   public static final int qb = 4;
   public static final int qc = 56;
   public static final int r = 6;
   public static final int r2 = 0;
   public static final int r3 = 3;
   public static final int r4 = 0;
   public static final int r5 = 1;
   public static final int r7 = 4;
   public static final int r8 = 0;
   public static final int r9 = 4;
   public static final int ra = 0;
   public static final int rb = 5;
   public static final int rc = 57;
   public static final int s = 7;
   public static final int s0 = 0;
   public static final int s2 = 1;
   public static final int s3 = 4;
   public static final int s4 = 1;
   public static final int s5 = 2;
   public static final int s6 = 0;
   public static final int s7 = 5;
   public static final int s9 = 5;
   public static final int sb = 6;
   public static final int sc = 58;
   public static final int t = 8;
   public static final int t0 = 1;
   public static final int t1 = 0;
   public static final int t2 = 2;
   public static final int t3 = 5;
   public static final int t4 = 2;
   public static final int t5 = 3;
   public static final int t6 = 1;
   public static final int t8 = 0;
   public static final int t9 = 6;
   public static final int tb = 7;
   public static final int tc = 59;
   public static final int u0 = 2;
   public static final int u1 = 1;
   public static final int u3 = 6;
   public static final int u5 = 4;
   public static final int u6 = 2;
   public static final int u7 = 1;
   public static final int u8 = 1;
   public static final int ua = 0;
   public static final int ub = 8;
   public static final int uc = 60;
   public static final int v0 = 3;
   public static final int v1 = 2;
   public static final int v2 = 0;
   public static final int v5 = 5;
   public static final int v7 = 2;
   public static final int v8 = 2;
   public static final int v9 = 0;
   public static final int va = 1;
   public static final int vb = 9;
   public static final int vc = 61;
   public static final int w = 0;
   public static final int w0 = 4;
   public static final int w1 = 3;
   public static final int w2 = 1;
   public static final int w3 = 0;
   public static final int w5 = 6;
   public static final int w6 = 0;
   public static final int w7 = 3;
   public static final int w8 = 3;
   public static final int w9 = 2;
   public static final int wa = 2;
   public static final int wb = 10;
   /**
    * The names ending in c continue after Zb at 39: ac is 40 and each later letter adds one up to
    * vc at 61, then wc jumps to 64, and the count goes on through zc at 67 and Ac to Fc at 68 to
    * 73.
    */
   public static final int wc = 64;
   public static final int x = 1;
   public static final int x0 = 5;
   public static final int x1 = 4;
   public static final int x3 = 1;
   public static final int x5 = 7;
   public static final int x6 = 1;
   public static final int x7 = 4;
   public static final int x8 = 4;
   public static final int x9 = 3;
   public static final int xa = 3;
   public static final int xb = 11;
   public static final int xc = 65;
   public static final int y = 2;
   public static final int y0 = 6;
   public static final int y1 = 5;
   public static final int y2 = 0;
   public static final int y4 = 0;
   public static final int y5 = 8;
   public static final int y6 = 2;
   public static final int y7 = 5;
   public static final int y8 = 5;
   public static final int y9 = 4;
   public static final int ya = 4;
   public static final int yb = 12;
   public static final int yc = 66;
   public static final int z0 = 7;
   public static final int z1 = 6;
   public static final int z2 = 1;
   public static final int z3 = 0;
   public static final int z4 = 1;
   public static final int z5 = 9;
   public static final int z7 = 6;
   public static final int z8 = 6;
   public static final int z9 = 5;
   public static final int za = 5;
   public static final int zb = 13;
   public static final int zc = 67;
   /**
    * From here the fields are int arrays with no initializer, so Java requires the static block to
    * assign each exactly once. Final fixes only the reference: a write to an element changes the
    * value that every reader of that field sees for as long as the class is loaded.
    */
   public static final int[] a ;
   public static final int[] b ;
   public static final int[] c ;
   public static final int[] d ;
   public static final int[] e ;
   public static final int[] f ;
   public static final int[] g ;
   public static final int[] h ;
   public static final int[] i ;
   public static final int[] j ;
   public static final int[] k ;
   /**
    * u, v and z resume the one-letter array names after k; the letters l to t between them are the
    * int constants 0 to 8 declared above.
    */
   public static final int[] u ;
   public static final int[] v ;
   public static final int[] z ;
   public static final int[] A ;
   public static final int[] B ;
   public static final int[] C ;
   public static final int[] D ;
   public static final int[] E ;
   public static final int[] F ;
   /**
    * h0 and r0 are arrays, while other names ending in 0, such as g0 at 26 and i0 at 1, are ints;
    * only the declaration shows which kind a name is.
    */
   public static final int[] h0 ;
   public static final int[] r0 ;
   public static final int[] J0 ;
   public static final int[] N0 ;
   public static final int[] l1 ;
   public static final int[] m1 ;
   public static final int[] n1 ;
   public static final int[] p1 ;
   public static final int[] r1 ;
   public static final int[] s1 ;
   public static final int[] i2 ;
   public static final int[] q2 ;
   public static final int[] u2 ;
   public static final int[] x2 ;
   public static final int[] B2 ;
   public static final int[] a3 ;
   public static final int[] d3 ;
   public static final int[] e3 ;
   public static final int[] f3 ;
   public static final int[] g3 ;
   public static final int[] h3 ;
   public static final int[] i3 ;
   public static final int[] j3 ;
   public static final int[] k3 ;
   public static final int[] l3 ;
   public static final int[] m3 ;
   public static final int[] n3 ;
   public static final int[] o3 ;
   public static final int[] v3 ;
   public static final int[] y3 ;
   public static final int[] O3 ;
   public static final int[] Q3 ;
   public static final int[] T3 ;
   public static final int[] U3 ;
   public static final int[] V3 ;
   public static final int[] Z3 ;
   public static final int[] a4 ;
   public static final int[] b4 ;
   public static final int[] c4 ;
   public static final int[] d4 ;
   public static final int[] e4 ;
   public static final int[] i4 ;
   public static final int[] j4 ;
   public static final int[] k4 ;
   public static final int[] l4 ;
   public static final int[] m4 ;
   public static final int[] n4 ;
   public static final int[] o4 ;
   public static final int[] p4 ;
   public static final int[] q4 ;
   public static final int[] u4 ;
   public static final int[] v4 ;
   public static final int[] w4 ;
   public static final int[] x4 ;
   public static final int[] F4 ;
   public static final int[] a5 ;
   public static final int[] f5 ;
   public static final int[] p5 ;
   public static final int[] A5 ;
   public static final int[] L5 ;
   public static final int[] W5 ;
   public static final int[] X5 ;
   public static final int[] d6 ;
   public static final int[] g6 ;
   public static final int[] j6 ;
   public static final int[] r6 ;
   public static final int[] v6 ;
   public static final int[] z6 ;
   public static final int[] A6 ;
   public static final int[] G6 ;
   public static final int[] H6 ;
   public static final int[] I6 ;
   public static final int[] J6 ;
   public static final int[] K6 ;
   public static final int[] L6 ;
   public static final int[] M6 ;
   public static final int[] N6 ;
   public static final int[] O6 ;
   public static final int[] P6 ;
   public static final int[] V6 ;
   public static final int[] m7 ;
   public static final int[] t7 ;
   public static final int[] b8 ;
   public static final int[] c8 ;
   public static final int[] d8 ;
   public static final int[] e8 ;
   public static final int[] f8 ;
   public static final int[] g8 ;
   public static final int[] i8 ;
   public static final int[] l8 ;
   public static final int[] m8 ;
   public static final int[] o8 ;
   public static final int[] q8 ;
   public static final int[] s8 ;
   public static final int[] G8 ;
   public static final int[] T8 ;
   public static final int[] e9 ;
   public static final int[] o9 ;
   public static final int[] u9 ;
   public static final int[] Y9 ;
   public static final int[] Z9 ;
   public static final int[] ka ;
   public static final int[] la ;
   public static final int[] ma ;
   public static final int[] na ;
   public static final int[] oa ;
   public static final int[] pa ;
   public static final int[] qa ;
   public static final int[] sa ;
   public static final int[] ta ;
   public static final int[] Va ;
   public static final int[] jb ;
   public static final int[] lb ;
   public static final int[] Gc ;
   public static final int[] Kc ;
   public static final int[] Lc ;
   public static final int[] Vc ;
   public static final int[] Wc ;
   public static final int[] Xc ;
   public static final int[] Yc ;
   public static final int[] Zc ;
   public static final int[] ad ;
   public static final int[] bd ;

   static {
      // The block builds each array with an array-creation expression and assigns it once, in the
      // order written. a holds 29 values, each larger than the one before. Five of e's six values
      // also occur in a, but e's third value, 2130968857, does not, so e is not a slice of a.
      a = new int[]{2130968672, 2130968679, 2130968680, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747,
            2130969748, 2130969817, 2130969849, 2130969850, 2130969905, 2130970082, 2130970090, 2130970099,
            2130970100, 2130970104, 2130970125, 2130970154, 2130970301, 2130970480, 2130970547, 2130970567,
            2130970568, 2130970761, 2130970765, 2130970912, 2130970926};
      // A single value; the same number opens k3, p4 and t7, and ka holds the number one below it.
      // Equal contents do not make the arrays the same object, so b == k3 is false.
      b = new int[]{16842931};
      c = new int[]{16843071};
      // d and z are both empty: their length is 0, a for-each loop over either runs no iterations,
      // and reading index 0 throws ArrayIndexOutOfBoundsException. They are two distinct objects,
      // so d == z is false while Arrays.equals(d, z) is true.
      d = new int[0];
      e = new int[]{2130968672, 2130968679, 2130968857, 2130970082, 2130970765, 2130970926};
      f = new int[]{2130969940, 2130970133};
      // g starts with 16842994, far below its other values; the same number is in sa and is the
      // middle value of bd. In g, as in D and s1, the smaller numbers come before the larger ones.
      g = new int[]{16842994, 2130968750, 2130968753, 2130970290, 2130970291, 2130970475, 2130970681, 2130970699};
      // h and ma hold the same six numbers in the same order but are separate arrays, so writing
      // an element of one leaves the other unchanged; Arrays.equals(h, ma) is true and h == ma is
      // false.
      h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      // i, j and na all contain 16843161: it is the second of i's two values, the first of j's
      // four, and na's only value.
      i = new int[]{16842960, 16843161};
      j = new int[]{16843161, 16843849, 16843850, 16843851};
      // k holds nine values; its fourth, 2130969905, also appears in a, r0, o3, y3, F4, V6, t7, s8
      // and Z9, and is the only value of n3.
      k = new int[]{16842964, 16843919, 16844096, 2130969905, 2130969941, 2130970278, 2130970279, 2130970280,
            2130970750};
      // u holds 2130970741, 2130970742, 2130970746 and 2130970747; the two numbers between its
      // middle pair, 2130970744 and 2130970745, form W5, and 2130970743 is in A5.
      u = new int[]{2130970741, 2130970742, 2130970746, 2130970747};
      v = new int[]{2130970273, 2130970274, 2130970275};
      z = new int[0];
      A = new int[]{16843033, 2130970725, 2130970909, 2130970910};
      B = new int[]{16843074, 2130970902, 2130970903, 2130970904};
      // C holds seven numbers, all below 16843700. C, D, s1, G8, Gc, Lc, v6 and s8 all begin with
      // the same value, 16842804.
      C = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
      // D holds 22 values. Va's last four numbers, 2130970056, 2130970065, 2130970817 and
      // 2130970872, all appear in D, which has 2130970186 and 2130970283 between the second and
      // third of them.
      D = new int[]{16842804, 2130968663, 2130968664, 2130968665, 2130968666, 2130968667, 2130969882, 2130969883,
            2130969884, 2130969885, 2130969887, 2130969888, 2130969889, 2130969890, 2130969909, 2130970015,
            2130970056, 2130970065, 2130970186, 2130970283, 2130970817, 2130970872};
      // E holds well over a hundred values, starting with two below 16843000 and then rising
      // through the larger range; its first run passes from 2130968591 to 2130968593 without
      // 2130968592, which H6 contains.
      E = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968617, 2130968628, 2130968629, 2130968630, 2130968631, 2130968660,
            2130968722, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968755, 2130968756,
            2130968795, 2130968806, 2130968871, 2130968872, 2130968873, 2130969658, 2130969659, 2130969660,
            2130969661, 2130969686, 2130969688, 2130969710, 2130969758, 2130969837, 2130969842, 2130969843,
            2130969855, 2130969860, 2130969895, 2130969897, 2130969901, 2130969902, 2130969904, 2130970099,
            2130970119, 2130970286, 2130970287, 2130970288, 2130970289, 2130970292, 2130970293, 2130970294,
            2130970295, 2130970296, 2130970297, 2130970298, 2130970299, 2130970300, 2130970512, 2130970513,
            2130970514, 2130970546, 2130970548, 2130970577, 2130970579, 2130970580, 2130970581, 2130970634,
            2130970639, 2130970641, 2130970642, 2130970713, 2130970714, 2130970780, 2130970840, 2130970842,
            2130970843, 2130970844, 2130970846, 2130970847, 2130970848, 2130970849, 2130970860, 2130970861,
            2130970929, 2130970930, 2130970932, 2130970933, 2130970983, 2130970999, 2130971000, 2130971001,
            2130971002, 2130971003, 2130971004, 2130971005, 2130971006, 2130971007, 2130971008};
      // F has none of the smaller numbers; it contains every number from 2130968683 to 2130968699
      // except 2130968688.
      F = new int[]{2130968658, 2130968673, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968689,
            2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
            2130968698, 2130968699, 2130970101, 2130970102, 2130970185, 2130970385, 2130970390, 2130970487,
            2130970489, 2130970980, 2130970981};
      h0 = new int[]{16843065, 2130970087, 2130970126, 2130970131, 2130970418, 2130970666, 2130970668, 2130970942,
            2130970945, 2130970952};
      // r0 holds 17 values, including the seven consecutive numbers 2130969961 to 2130969967.
      r0 = new int[]{2130968625, 2130968681, 2130969905, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965,
            2130969966, 2130969967, 2130970091, 2130970413, 2130970479, 2130970504, 2130970506, 2130970507,
            2130970592};
      // J0 ends with 2130970648 and 2130970656, a pair that many later arrays also hold together;
      // see g6.
      J0 = new int[]{16843072, 2130969733, 2130970148, 2130970648, 2130970656};
      N0 = new int[]{16843039, 16843040, 16843840, 2130968681, 2130968708, 2130968709, 2130968710, 2130968711,
            2130968712, 2130968714, 2130968715, 2130968716, 2130968717, 2130970074, 2130970319, 2130970320,
            2130970321, 2130970504, 2130970506, 2130970507, 2130970511, 2130970648, 2130970656, 2130970665};
      l1 = new int[]{2130968638};
      m1 = new int[]{2130970576, 2130970663};
      // n1 opens with 16843071 and 16843072, which are c's only value and J0's first value. It
      // ends with 2130969749, 2130969750, 2130969752, 2130969753 and 2130969755, which e9 also
      // holds, together with 2130969751 and 2130969754.
      n1 = new int[]{16843071, 16843072, 2130968759, 2130968760, 2130968761, 2130968763, 2130968764, 2130968765,
            2130969749, 2130969750, 2130969752, 2130969753, 2130969755};
      // p1 is the eleven consecutive numbers 2130968767 to 2130968777, so its length equals last
      // minus first plus one: 777 − 767 + 1 = 11.
      p1 = new int[]{2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774,
            2130968775, 2130968776, 2130968777};
      r1 = new int[]{16843016, 2130968792, 2130968793, 2130968794};
      s1 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968798, 2130968799,
            2130968803, 2130968804, 2130968807, 2130968808, 2130968809, 2130968811, 2130968812, 2130968813,
            2130968814, 2130968815, 2130968816, 2130968817, 2130968822, 2130968823, 2130968824, 2130968826,
            2130968850, 2130968851, 2130968852, 2130968853, 2130968854, 2130968855, 2130968856, 2130969925,
            2130970088, 2130970106, 2130970111, 2130970601, 2130970648, 2130970656, 2130970675, 2130970862,
            2130970877};
      // i2 shares its fifth and seventh values, 2130970645 and 2130970702, with a5, whose other
      // two values it does not hold.
      i2 = new int[]{2130968797, 2130968818, 2130968819, 2130968820, 2130970645, 2130970700, 2130970702};
      q2 = new int[]{2130970127, 2130970129, 2130970130};
      u2 = new int[]{2130968846, 2130968849};
      // x2's middle value, 2130970362, is the only value of g8.
      x2 = new int[]{2130968847, 2130970362, 2130970646};
      B2 = new int[]{2130968861, 2130968862, 2130968863, 2130969756, 2130969943, 2130969944, 2130969945, 2130969946,
            2130969947, 2130969948, 2130969949, 2130969950, 2130969960, 2130970067, 2130970389, 2130970622,
            2130970624, 2130970751, 2130970912, 2130970914, 2130970915, 2130970922, 2130970925, 2130970928};
      a3 = new int[]{2130970196, 2130970197};
      // d3 and c4 both start with 16843173, which P6 also holds as its third value.
      d3 = new int[]{16843173, 16843551, 16844359, 2130968639, 2130970181};
      // L5 holds e3's first three numbers, 16843015, 2130968747 and 2130968757, but not its last,
      // 2130968758. Both values of d6 are also in L5, and L5 ends with 2130970972, which is qa's
      // only value.
      e3 = new int[]{16843015, 2130968747, 2130968757, 2130968758};
      // f3 and g3 each contain every number from 2130970201 to 2130970246, and both begin with
      // 16842948; their shorter runs and their tails differ.
      f3 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968645, 2130968648,
            2130968703, 2130968704, 2130968705, 2130968790, 2130969738, 2130969739, 2130969881, 2130970036,
            2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042, 2130970043, 2130970044,
            2130970045, 2130970046, 2130970047, 2130970048, 2130970050, 2130970051, 2130970052, 2130970053,
            2130970054, 2130970078, 2130970201, 2130970202, 2130970203, 2130970204, 2130970205, 2130970206,
            2130970207, 2130970208, 2130970209, 2130970210, 2130970211, 2130970212, 2130970213, 2130970214,
            2130970215, 2130970216, 2130970217, 2130970218, 2130970219, 2130970220, 2130970221, 2130970222,
            2130970223, 2130970224, 2130970225, 2130970226, 2130970227, 2130970228, 2130970229, 2130970230,
            2130970231, 2130970232, 2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238,
            2130970239, 2130970240, 2130970241, 2130970242, 2130970243, 2130970244, 2130970245, 2130970246,
            2130970248, 2130970249, 2130970253, 2130970254, 2130970255, 2130970256, 2130970257, 2130970258,
            2130970259, 2130970263, 2130970277, 2130970468, 2130970469, 2130970520, 2130970528, 2130970544,
            2130970571, 2130970572, 2130970573, 2130970956, 2130970958, 2130970960, 2130970989};
      // g3 holds the five consecutive numbers 16842965 to 16842969 and the five consecutive
      // numbers 2130968837 to 2130968841, neither run being in f3.
      g3 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968703, 2130968704, 2130968705,
            2130968790, 2130968837, 2130968838, 2130968839, 2130968840, 2130968841, 2130969735, 2130969738,
            2130969739, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040, 2130970041, 2130970042,
            2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048, 2130970050, 2130970051,
            2130970052, 2130970053, 2130970054, 2130970078, 2130970189, 2130970201, 2130970202, 2130970203,
            2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210, 2130970211,
            2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970218, 2130970219,
            2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227,
            2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235,
            2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243,
            2130970244, 2130970245, 2130970246, 2130970248, 2130970249, 2130970253, 2130970254, 2130970255,
            2130970256, 2130970257, 2130970258, 2130970259, 2130970263, 2130970268, 2130970277};
      h3 = new int[]{2130969741, 2130970533};
      // i3 covers the same span, 2130970201 to 2130970246, as f3 and g3, but lacks 2130970219 and
      // 2130970242 within it.
      i3 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968645, 2130968648, 2130968703, 2130968704, 2130968705, 2130968790, 2130969734, 2130969738,
            2130969739, 2130969836, 2130969881, 2130970036, 2130970037, 2130970038, 2130970039, 2130970040,
            2130970041, 2130970042, 2130970043, 2130970044, 2130970045, 2130970046, 2130970047, 2130970048,
            2130970050, 2130970051, 2130970052, 2130970053, 2130970054, 2130970078, 2130970201, 2130970202,
            2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209, 2130970210,
            2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217, 2130970218,
            2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225, 2130970226, 2130970227,
            2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970233, 2130970234, 2130970235,
            2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970243, 2130970244,
            2130970245, 2130970246, 2130970248, 2130970249, 2130970253, 2130970254, 2130970255, 2130970256,
            2130970257, 2130970258, 2130970259, 2130970263, 2130970277, 2130970468, 2130970469, 2130970520,
            2130970528, 2130970544, 2130970573, 2130970958, 2130970960};
      j3 = new int[]{2130970180, 2130970749};
      k3 = new int[]{16842931, 2130970193, 2130970194, 2130970195, 2130970247, 2130970261, 2130970262};
      // l3 runs from 2130969811 to 2130969820 but lacks 2130969817, a number that a holds.
      l3 = new int[]{2130968657, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969818,
            2130969819, 2130969820, 2130970415};
      m3 = new int[]{2130968654, 2130968655, 2130968700, 2130968870, 2130969886, 2130970073, 2130970712, 2130970883};
      // n3 is a one-element array holding 2130969905, the number shared by a, k, r0, o3, y3, F4,
      // V6, t7, s8 and Z9.
      n3 = new int[]{2130969905};
      o3 = new int[]{2130968860, 2130969905, 2130969951, 2130969952, 2130970088, 2130970675, 2130970691};
      v3 = new int[]{2130968706, 2130968707};
      y3 = new int[]{16842766, 2130968681, 2130968682, 2130968721, 2130969905, 2130969925, 2130969968, 2130969969,
            2130970088, 2130970103, 2130970387, 2130970564, 2130970601, 2130970648, 2130970656, 2130970675,
            2130970969};
      // O3 is v3 without its second value: both start at 2130968706, and v3 adds 2130968707.
      O3 = new int[]{2130968706};
      Q3 = new int[]{2130970165, 2130970284};
      T3 = new int[]{2130970057, 2130970058, 2130970059, 2130970060, 2130970061, 2130970062, 2130970063};
      // U3's numbers 2130970055 and 2130970064 to 2130970066 sit just outside T3's run of
      // 2130970057 to 2130970063, one on each side.
      U3 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130970055, 2130970064, 2130970065, 2130970066,
            2130970965};
      V3 = new int[]{16843017, 16843264, 2130970069};
      // a4 is Z3 without its middle value, 16842960; that value also appears in i, la, bd, Wc, G6
      // and H6.
      Z3 = new int[]{16842755, 16842960, 16842961};
      a4 = new int[]{16842755, 16842961};
      b4 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
      c4 = new int[]{16843173, 16844052};
      d4 = new int[]{2130968641, 2130968718, 2130968740, 2130969757, 2130969779, 2130970120, 2130970121, 2130970122,
            2130970123, 2130970502, 2130970615, 2130970616, 2130970619, 2130970991};
      // Every number in e4 except 2130970509 also appears in N0; m7 holds 2130970509, and l8 holds
      // the neighbours 2130970503 and 2130970510, which e4 lacks.
      e4 = new int[]{2130970319, 2130970320, 2130970321, 2130970504, 2130970506, 2130970507, 2130970509, 2130970511};
      i4 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969810, 2130970071, 2130970468, 2130970470, 2130970956, 2130970958,
            2130970960};
      // j4 and l4 each hold 21 ascending values, and their first 16 values match element for
      // element. They differ only in the last five: j4 ends with 2130970993 to 2130970997, while
      // l4 ends with 2130970992 to 2130970996, the same run shifted down by one.
      j4 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969810, 2130970071, 2130970468, 2130970470, 2130970958, 2130970960, 2130970993,
            2130970994, 2130970995, 2130970996, 2130970997};
      k4 = new int[]{2130969810, 2130969881, 2130970071, 2130970178, 2130970470, 2130970520, 2130970522, 2130970523,
            2130970524, 2130970525, 2130970703, 2130970958};
      l4 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969810, 2130970071, 2130970468, 2130970470, 2130970958, 2130970960, 2130970992,
            2130970993, 2130970994, 2130970995, 2130970996};
      m4 = new int[]{2130970071, 2130970470, 2130970471, 2130970472, 2130970490, 2130970492, 2130970493, 2130970962,
            2130970963, 2130970964, 2130970985, 2130970986, 2130970987};
      // n4 covers 2130970201 to 2130970246 like f3, but lacks 2130970235, which f3 and f8 both
      // hold.
      n4 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968703, 2130968704, 2130968705, 2130968790, 2130969738, 2130969739, 2130970078, 2130970201,
            2130970202, 2130970203, 2130970204, 2130970205, 2130970206, 2130970207, 2130970208, 2130970209,
            2130970210, 2130970211, 2130970212, 2130970213, 2130970214, 2130970215, 2130970216, 2130970217,
            2130970218, 2130970219, 2130970220, 2130970221, 2130970222, 2130970223, 2130970224, 2130970225,
            2130970226, 2130970227, 2130970228, 2130970229, 2130970230, 2130970231, 2130970232, 2130970233,
            2130970234, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242,
            2130970243, 2130970244, 2130970245, 2130970246, 2130970248, 2130970249, 2130970253, 2130970254,
            2130970255, 2130970256, 2130970257, 2130970258, 2130970259, 2130970263, 2130970277, 2130970386,
            2130970393, 2130970417, 2130970421};
      o4 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969850, 2130969858, 2130970395, 2130970672};
      p4 = new int[]{16842931, 16842996, 16842997, 16843137};
      q4 = new int[]{2130970124, 2130970128, 2130970951};
      u4 = new int[]{16843436, 16843437};
      v4 = new int[]{2130968674, 2130968675, 2130968676, 2130968677, 2130968681};
      w4 = new int[]{2130970334, 2130970335, 2130970336, 2130970337, 2130970338, 2130970339};
      x4 = new int[]{16843296, 16843916, 2130969894, 2130970695, 2130970696, 2130970697, 2130970698};
      // F4 starts with 16842964 followed by 16843191 to 16843194, the same four numbers that open
      // p5. F4 also shares 16843237, 2130970601, 2130970648, 2130970656, 2130970753 and 2130970754
      // with A5.
      F4 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968681, 2130968682, 2130969767,
            2130969905, 2130970104, 2130970107, 2130970108, 2130970109, 2130970112, 2130970113, 2130970601,
            2130970648, 2130970656, 2130970753, 2130970754, 2130970927};
      a5 = new int[]{16842766, 2130968796, 2130970645, 2130970702};
      f5 = new int[]{16843277, 2130968681, 2130969822, 2130969823, 2130969824, 2130969825, 2130970486, 2130970578,
            2130971012, 2130971013, 2130971014};
      p5 = new int[]{16843191, 16843192, 16843193, 16843194, 2130970146, 2130970158, 2130970159, 2130970166,
            2130970167, 2130970172};
      A5 = new int[]{16843237, 2130968762, 2130968798, 2130968800, 2130968801, 2130968802, 2130968803, 2130970601,
            2130970648, 2130970656, 2130970743, 2130970753, 2130970754};
      L5 = new int[]{16843015, 2130968747, 2130968749, 2130968751, 2130968752, 2130968757, 2130968789, 2130968805,
            2130969928, 2130969936, 2130970972};
      W5 = new int[]{2130970744, 2130970745};
      X5 = new int[]{2130969851, 2130969856, 2130969857, 2130969859, 2130970187};
      d6 = new int[]{2130968757, 2130970972};
      // g6 is the pair 2130970648 and 2130970656 on its own. The same pair, in the same order,
      // also appears in J0, N0, s1, y3, F4, A5, m7, t7, e9, o9, Z9 and lb, while P6 holds only the
      // first of the two.
      g6 = new int[]{2130970648, 2130970656};
      j6 = new int[]{2130970887, 2130970888, 2130970889, 2130970890, 2130970946, 2130970947, 2130970948};
      // r6 and v6 differ only at index 0, 16843958 against 16842804, and share 16844159 and
      // 2130970283 at indexes 1 and 2.
      r6 = new int[]{16843958, 16844159, 2130970283};
      v6 = new int[]{16842804, 16844159, 2130970283};
      z6 = new int[]{2130968681, 2130968848, 2130970179};
      A6 = new int[]{2130970302, 2130970304, 2130970479, 2130970762, 2130970913};
      // H6 holds the first five of G6's six numbers but not the last, 16843232, and goes on to
      // 16843233.
      G6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
      H6 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968640, 2130969742,
            2130970112, 2130970113, 2130970488, 2130970667, 2130970935};
      I6 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130970563, 2130970755};
      J6 = new int[]{2130970422, 2130970423, 2130970424, 2130970425, 2130970426, 2130970427};
      K6 = new int[]{2130968645, 2130968648, 2130969881, 2130970467, 2130970469, 2130970520, 2130970571, 2130970572,
            2130970573, 2130970958};
      L6 = new int[]{2130970491, 2130970494};
      M6 = new int[]{2130968652, 2130969807, 2130970189, 2130970428, 2130970468, 2130970676};
      N6 = new int[]{2130969826, 2130970190};
      O6 = new int[]{2130970814, 2130970815, 2130970816};
      P6 = new int[]{16843093, 16843097, 16843173, 2130970318, 2130970648};
      V6 = new int[]{2130968615, 2130968681, 2130969905, 2130970143, 2130970145, 2130970150, 2130970151, 2130970155,
            2130970156, 2130970157, 2130970169, 2130970170, 2130970171, 2130970172, 2130970184, 2130970412};
      m7 = new int[]{2130970081, 2130970153, 2130970414, 2130970504, 2130970509, 2130970511, 2130970648, 2130970656};
      t7 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968724, 2130969856, 2130969857, 2130969892,
            2130969905, 2130970081, 2130970145, 2130970147, 2130970149, 2130970150, 2130970151, 2130970152,
            2130970157, 2130970158, 2130970159, 2130970160, 2130970161, 2130970162, 2130970163, 2130970164,
            2130970168, 2130970170, 2130970172, 2130970173, 2130970412, 2130970648, 2130970656, 2130970756,
            2130970757, 2130970758, 2130970759, 2130970936};
      b8 = new int[]{2130968844, 2130970813};
      c8 = new int[]{2130968659, 2130969874, 2130969875, 2130969876, 2130970281, 2130970382, 2130970392, 2130970473,
            2130970484, 2130970496, 2130970614, 2130970720, 2130970721, 2130970722, 2130970723, 2130970724,
            2130970937, 2130970938, 2130970939};
      d8 = new int[]{16843126, 16843465, 2130970501};
      e8 = new int[]{2130970740};
      f8 = new int[]{16842972, 16843551, 2130970235, 2130970468, 2130970989};
      g8 = new int[]{2130970362};
      i8 = new int[]{2130970419, 2130970979};
      l8 = new int[]{2130970503, 2130970510};
      m8 = new int[]{16842948, 16842987, 16842993, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977,
            2130970191, 2130970599, 2130970711, 2130970726};
      o8 = new int[]{2130970135};
      // q8's only value, 2130968713, is the one number missing from N0's run from 2130968708 to
      // 2130968717.
      q8 = new int[]{2130968713};
      s8 = new int[]{16842804, 16843087, 16843088, 2130968681, 2130969827, 2130969829, 2130969905, 2130970068,
            2130970089, 2130970479, 2130970753, 2130970754, 2130970911};
      G8 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968646, 2130968647,
            2130968662, 2130968671, 2130968681, 2130968850, 2130969732, 2130969828, 2130970075, 2130970081,
            2130970089, 2130970114, 2130970188, 2130970574, 2130970575, 2130970631, 2130970632, 2130970633,
            2130970760, 2130970769, 2130970971, 2130970990};
      // T8 runs from 2130969762 to 2130969772 except 2130969767, which F4 holds, so it has ten
      // values.
      T8 = new int[]{2130969762, 2130969763, 2130969764, 2130969765, 2130969766, 2130969768, 2130969769, 2130969770,
            2130969771, 2130969772};
      e9 = new int[]{2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130970648,
            2130970656, 2130970753, 2130970754};
      o9 = new int[]{16843039, 16843040, 16843840, 2130968681, 2130968708, 2130969761, 2130970648, 2130970656};
      u9 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130970079, 2130970080, 2130970182, 2130970183,
            2130970420, 2130970884, 2130970885, 2130970886, 2130970891, 2130970892, 2130970893, 2130970897,
            2130970898, 2130970899, 2130970900, 2130970901, 2130970905, 2130970906, 2130970907, 2130970942,
            2130970943, 2130970944, 2130970949, 2130970950, 2130970951};
      Y9 = new int[]{2130970707, 2130970708, 2130970709};
      Z9 = new int[]{16843039, 2130968613, 2130968649, 2130968678, 2130968681, 2130968682, 2130969905, 2130970383,
            2130970648, 2130970656};
      ka = new int[]{16842930, 16843126, 16843131, 16843362, 2130970547};
      // la's second value, 2130969740, is also the first value of Xc.
      la = new int[]{16842960, 2130969740};
      // Same six numbers as h, built as a separate array object.
      ma = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      na = new int[]{16843161};
      oa = new int[]{2130969830};
      pa = new int[]{16843044, 16843045, 16843074, 2130970680, 2130970719, 2130970776, 2130970777, 2130970781,
            2130970894, 2130970895, 2130970896, 2130970941, 2130970953, 2130970954};
      qa = new int[]{2130970972};
      sa = new int[]{16842754, 16842994, 16843087};
      // ta holds 27 ascending values from 2130970784 to 2130970812; within that span only
      // 2130970806 and 2130970809 are absent.
      ta = new int[]{2130970784, 2130970785, 2130970786, 2130970787, 2130970788, 2130970789, 2130970790, 2130970791,
            2130970792, 2130970793, 2130970794, 2130970795, 2130970796, 2130970797, 2130970798, 2130970799,
            2130970800, 2130970801, 2130970802, 2130970803, 2130970804, 2130970805, 2130970807, 2130970808,
            2130970810, 2130970811, 2130970812};
      Va = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130970056, 2130970065, 2130970817, 2130970872};
      jb = new int[]{2130970867};
      // lb includes the eleven consecutive numbers 2130968729 to 2130968739 and ends with
      // 2130970766 to 2130970768.
      lb = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968729, 2130968730,
            2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738,
            2130968739, 2130969773, 2130969774, 2130969775, 2130969776, 2130969777, 2130969778, 2130969808,
            2130969809, 2130969914, 2130969915, 2130969916, 2130969917, 2130969918, 2130969919, 2130969920,
            2130969921, 2130969929, 2130969930, 2130969931, 2130969932, 2130969933, 2130969934, 2130969937,
            2130969938, 2130969942, 2130970083, 2130970084, 2130970085, 2130970086, 2130970094, 2130970095,
            2130970096, 2130970097, 2130970515, 2130970516, 2130970517, 2130970518, 2130970519, 2130970530,
            2130970531, 2130970532, 2130970560, 2130970561, 2130970562, 2130970648, 2130970656, 2130970729,
            2130970730, 2130970731, 2130970732, 2130970733, 2130970734, 2130970735, 2130970766, 2130970767,
            2130970768};
      Gc = new int[]{16842804, 2130969923, 2130969924};
      // Kc shares with a the six numbers 2130969743 to 2130969748 and also 2130970301, 2130970547,
      // 2130970761 and 2130970912.
      Kc = new int[]{16842927, 16843072, 2130968748, 2130968858, 2130968859, 2130969743, 2130969744, 2130969745,
            2130969746, 2130969747, 2130969748, 2130970301, 2130970303, 2130970384, 2130970412, 2130970477,
            2130970478, 2130970547, 2130970761, 2130970763, 2130970764, 2130970912, 2130970916, 2130970917,
            2130970918, 2130970919, 2130970920, 2130970921, 2130970923, 2130970924};
      Lc = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968681, 2130970674};
      // Each of Vc's 12 values also appears in i4, which has 19 values and adds 16843551,
      // 2130969810, 2130970071, 2130970468, 2130970470, 2130970958 and 2130970960.
      Vc = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970956};
      Wc = new int[]{16842960, 2130968668, 2130969736, 2130969737, 2130969899, 2130970190, 2130970465, 2130970520,
            2130970727, 2130970957, 2130970959};
      Xc = new int[]{2130969740, 2130970588, 2130970589, 2130970590, 2130970591};
      Yc = new int[]{16842752, 16842970, 2130970505, 2130970508, 2130970882};
      // Zc's three numbers, 16842964, 2130968681 and 2130968682, are all in F4, and k also starts
      // with 16842964.
      Zc = new int[]{16842964, 2130968681, 2130968682};
      // ad's one value, 16842948, is the first value of f3, g3, n4 and m8, and the second value of
      // o4.
      ad = new int[]{16842948};
      // bd is the last assignment in the block, so from the end of class initialization onward
      // each array field refers to the array built here.
      bd = new int[]{16842960, 16842994, 16842995};
   }
}
