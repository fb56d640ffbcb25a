/*
 * Estimates the device's physical screen diagonal from Android display metrics and turns it into a
 * size category (getSize) or returns it in inches (getMySize). Both methods follow the same path.
 * First they choose a starting horizontal and vertical dpi from the reported metrics. Then they
 * swap in fixed dpi values for models picked by manufacturer and model string. Next they compute
 * the diagonal as the hypotenuse of the width and height in inches. Last, they let a few model
 * flags override the result. Nothing is stored between calls, so each call reads the metrics and
 * build strings again.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Has only static methods and no fields, so callers need no instance and there is no shared state
 * to keep in step.
 */
public class Screensize {

	/**
	 * @param context to access resources
	 * @return screen size category, from 1 (small) to 6 (large)
	 */
	public static int getSize(Context context) {

		// Get display metrics
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Default density is 160
		float dpi = 160f * metrics.density;
		// Starts from the reported physical pixels per inch on each axis; later steps may replace
		// these with the density-derived value or with a per-model constant.
		float densityX = metrics.xdpi;
		float densityY = metrics.ydpi;

		// See which is more accurate
		if ((Math.abs((densityX / dpi) - 1) > .2)
				&& (Math.abs((densityY / dpi) - 1) > .2)) {
			// The reported dpi is dropped only when both axes differ from 160 × density by more
			// than 20%. For example, with density 2.0 the reference is 320: xdpi = ydpi = 400
			// gives a ratio of 1.25 and is replaced by 320, while xdpi = 350 (ratio 1.09) is kept.
			// If just one axis is off, both raw values stay.
			densityX = dpi;
			densityY = dpi;
		} else {
			dpi = densityX;
		}

		// Total pixel count
		int mBitmapPixelCount = metrics.widthPixels * metrics.heightPixels;

		// Default screen size
		int size = 2;

		// Working variables
		boolean fakeOne = false; // Modded alcatel
		boolean fakeTwo = false; // Samsung SM-G360V
		// Set only for models whose model string contains "SM-A54"; forces category 4 after the
		// computed category is chosen.
		boolean bs4 = false;

		// Try to determine the dpi manually...
		try {

			// Lowercasing with a fixed locale keeps the manufacturer match independent of the
			// device language. Brands are matched as substrings, and only the first matching brand
			// branch runs.
			final String MANUFAC = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
			// The model string is not normalized. The Motorola and HTC branches compare whole
			// names ignoring case, while the LG, Sony, Samsung and alcatel branches use
			// case-sensitive substring tests.
			final String MODEL = Build.MODEL;

			if (MANUFAC.contains("motorola")) {
				if (MODEL.equalsIgnoreCase("DROID Mini")) { // Motorola DROID Mini
					// Each override sets both axes to the same value, so the diagonal is then
					// computed as if pixels were square at that dpi. A model not listed keeps the
					// densities chosen above.
					densityX = 342;
					densityY = densityX;
				}
				else {
					if (MODEL.equalsIgnoreCase("Moto G")
							|| MODEL.equalsIgnoreCase("Moto G Dual SIM")
							|| MODEL.equalsIgnoreCase("ATRIX HD MB886")
							|| MODEL.equalsIgnoreCase("XT1032")) { // Motorola Moto G
						densityX = 326;
						densityY = densityX;
					} else {
						if (MODEL.equalsIgnoreCase("Moto X")
								|| MODEL.equalsIgnoreCase("DROID RAZR MAXX HD")
								|| MODEL.equalsIgnoreCase("RAZR HD XT925")
								|| MODEL.equalsIgnoreCase("DROID RAZR HD")) { // Moto X, Droid Razr Maxx HD, Razr HD
							densityX = 312;
							densityY = densityX;
						}
						else {
							if (MODEL.equalsIgnoreCase("Droid Ultra")
									|| MODEL.equalsIgnoreCase("DROID Maxx")) { // Droid Ultra, Droid Maxx
								densityX = 294;
								densityY = densityX;
							}
							else {
								if (MODEL.equalsIgnoreCase("ATRIX 4G")) { // Motorola Atrix 4G
									densityX = 275;
									densityY = densityX;
								}
								else {
									if (MODEL.equalsIgnoreCase("DEFY")) { // Motorola DEFY
										densityX = 265;
										densityY = densityX;
									}
									else {
										if (MODEL.equalsIgnoreCase("RAZR XT910") // Motorola Razr (all)
												|| MODEL.equalsIgnoreCase("DROID RAZR XT912")
												|| MODEL.equalsIgnoreCase("RAZR i XT890")
												|| MODEL.equalsIgnoreCase("DROID RAZR M")
												|| MODEL.equalsIgnoreCase("ATRIX 2 MB865")
												|| MODEL.equalsIgnoreCase("RAZR MAXX")
												|| MODEL.equalsIgnoreCase("Photon 4G MB855")) {
											densityX = 256;
											densityY = densityX;
										}
										else {
											if (MODEL.equalsIgnoreCase("RAZR D3 XT919")) {
												densityX = 233;
												densityY = densityX;
											}
										}
									}
								}
							}
						}
					}
				}
			} else { // end motorola...
				if (MANUFAC.contains("htc")) {
					if (MODEL.equalsIgnoreCase("HTC One dual sim")) {
						densityX = 471;
						densityY = densityX;
					} else {
						if (MODEL.equalsIgnoreCase("HTC One")) {
							densityX = 469;
							densityY = densityX;
						} else {
							if (MODEL.equalsIgnoreCase("HTC Butterfly S")) {
								densityX = 441;
								densityY = densityX;
							}
							else {
								if (MODEL.equalsIgnoreCase("HTC One Max")) { // HTC One Max
									densityX = 373;
									densityY = densityX;
								}
								else {
									if (MODEL.equalsIgnoreCase("HTC One mini")) { // HTC One mini
										densityX = 342;
										densityY = densityX;
									}
									else {
										if (MODEL.equalsIgnoreCase("HTC One X")) { // HTC One X
											densityX = 312;
											densityY = densityX;
										}
										else {
											if (MODEL.equalsIgnoreCase("HTC Desire 816")) { // HTC Desire 816
												densityX = 267;
												densityY = densityX;
											}
											else {
												if (MODEL.equalsIgnoreCase("HTC One S")) { // HTC One S
													densityX = 256;
													densityY = densityX;
												}
												else {
													if (MODEL.equalsIgnoreCase("HTC One V") // HTC One V, HTC Desire, HTC Desire BRAVO, Desire A8181
															|| MODEL.equalsIgnoreCase("HTC Desire")
															|| MODEL.equalsIgnoreCase("HTC Bravo")
															|| MODEL.equalsIgnoreCase("HTC Desire A8181")) {
														densityX = 252;
														densityY = densityX;
													}
													else {
														if (MODEL.equalsIgnoreCase("HTC Desire 601") // HTC Desire 601, 601 DS, 600 DS, 600c DS
																|| MODEL.equalsIgnoreCase("HTC Desire 601 dual sim")
																|| MODEL.equalsIgnoreCase("HTC Desire 600 dual sim")
																|| MODEL.equalsIgnoreCase("HTC Desire 600c dual sim")) {
															densityX = 245;
															densityY = densityX;
														}
														else {
															if (MODEL.equalsIgnoreCase("HTC Desire 610")) { // HTC Desire 610
																densityX = 234;
																densityY = densityX;
															}
															else {
																if (MODEL.equalsIgnoreCase("HTC Desire X") // HTC Desire X, V
																		|| MODEL.equalsIgnoreCase("HTC Desire V")) {
																	densityX = 233;
																	densityY = densityX;
																}
																else {
																	if (MODEL.equalsIgnoreCase("HTC Desire 700") // HTC Desire 700 and 700 DS
																			|| MODEL.equalsIgnoreCase("HTC Desire 700 dual sim")) {
																		densityX = 220;
																		densityY = densityX;
																	}
																	else {
																		if (MODEL.equalsIgnoreCase("HTC Desire 310")) { // HTC Desire 310
																			densityX = 218;
																			densityY = densityX;
																		}
																		else {
																			if (MODEL.equalsIgnoreCase("HTC Desire 500") // HTC Desire 500/501/501 DS/300
																					|| MODEL.equalsIgnoreCase("HTC Desire 501")
																					|| MODEL.equalsIgnoreCase("HTC Desire 501 dual sim")
																					|| MODEL.equalsIgnoreCase("HTC Desire 300")) {
																				densityX = 217;
																				densityY = densityX;
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else { // end htc...
					if (MANUFAC.contains("lg")) {
						// With substring matching, order matters: "G2 mini" must be tested before
						// "G2", or a G2 mini would get 424 instead of 234.
						if (MODEL.contains("Nexus 5")) { // Nexus 5
							densityX = 445;
							densityY = densityX;
						} else {
							if (MODEL.contains("G2 mini")) { // G2 mini
								densityX = 234;
								densityY = densityX;
							} else {
								if (MODEL.contains("G2")) { // G2
									densityX = 424;
									densityY = densityX;
								}
								else {
									if (MODEL.contains("Optimus G Pro")) { // Optimus G Pro
										densityX = 401;
										densityY = densityX;
									}
									else {
										if (MODEL.contains("G Pro 2")) { // LG GPRO 2
											densityX = 373;
											densityY = densityX;
										}
									}
								}
							}
						}
						// This check is not part of the chain above and runs for every LG model. A
						// model string that also contains one of the earlier names would end with
						// 318.
						if (MODEL.contains("Nexus 4") || MODEL.contains("Mako") // Nexus 4
								|| MODEL.contains("Optimus G E") // G E
								|| MODEL.contains("F180")) {
							densityX = 318;
							densityY = densityX;
						}
					} else { // end lg
						if (MANUFAC.contains("sony")) {
							// Longer Xperia names are tested before their prefixes ("Xperia Z2",
							// "Xperia Z1 Compact", "Xperia Z Ultra", "Xperia ZR" before "Xperia
							// Z"; "Xperia T2" before "Xperia T"). Otherwise the shorter substring
							// would claim them.
							if (MODEL.contains("Xperia Z2")) {
								densityX = 424;
								densityY = densityX;
							} else {
								if (MODEL.contains("Xperia Z1 Compact")) { // Xperia Z1 Compact
									densityX = 342;
									densityY = densityX;
								} else {
									if (MODEL.contains("Xperia Z Ultra")) { // Xperia Z Ultra
										densityX = 344;
										densityY = densityX;
									}
									else {
										if (MODEL.contains("Xperia T2")) { // Xperia T2 Ultra
											densityX = 245;
											densityY = densityX;
										}
										else {
											if (MODEL.contains("Xperia tipo")) { // Sony tipo
												densityX = 180;
												densityY = densityX;
											}
											else {
												if (MODEL.contains("Xperia ZR") // Xperia ZR, T
														|| MODEL.contains("Xperia T")
														|| MODEL.contains("LT29i")
														|| MODEL.contains("LT30p")) {
													densityX = 323;
													densityY = densityX;
												}
												else {
													if (MODEL.contains("Xperia Z") // Z, Z[123], C
															|| MODEL.contains("Xperia C660")
															|| MODEL.contains("Xperia C650")) {
														densityX = 441;
														densityY = densityX;
													} else {
														if (MODEL.contains("Xperia SP")) {
															densityX = 319;
															densityY = densityX;
														}
													}
												}
											}
										}
									}
								}
							}
						} else { // end sony
							if (MANUFAC.contains("samsung")) {
								if (MODEL.contains("SM-G360V")) { // Samsung SM-G360V
									densityX = 207;
									densityY = 207;
									// Besides the fixed dpi, this model is flagged so its category
									// is forced to 3 regardless of the computed diagonal.
									fakeTwo = true;
								} else if (MODEL.contains("SM-A54")) { // Samsung Galaxy A54
									densityX = 403;
									densityY = 403;
									bs4 = true;
								}
							} else { // end samsung
								if (MANUFAC.contains("alcatel")) {
									if (MODEL.contains("5061A")
											|| MODEL.contains("5061K") || MODEL.contains("5061K_EEA") || MODEL.contains("5061K_RU") || MODEL.contains("5061K_TR")
											|| MODEL.contains("5061U") || MODEL.contains("5061U_EEA") || MODEL.contains("5061U_TR")
											|| MODEL.contains("5048A")
											|| MODEL.contains("5048I")
											|| MODEL.contains("5048U") || MODEL.contains("5048U_EEA")
											|| MODEL.contains("5048Y") || MODEL.contains("5048Y_EEA") || MODEL.contains("5048Y_RU") || MODEL.contains("5048Y_TR")) { // alcatel models
										// These alcatel models get no dpi override, only a flag.
										// The diagonal is still computed from the metrics, but the
										// category is forced to 4 at the end.
										fakeOne = true;
									}
								}
							} // end alcatel
						} // end other end brands
					} // end other
				} // end else_1
			} // end else_brands

		} catch (Exception ignored) {
        }

		// Width and height are converted to inches and combined by Pythagoras. For example,
		// 720×1280 at 320 dpi gives 2.25 and 4.0 inches, so sqrt(5.0625 + 16) ≈ 4.59.
		double x = Math.pow(metrics.widthPixels/densityX,2);
		double y = Math.pow(metrics.heightPixels/densityY,2);
		double screenInches = Math.sqrt(x+y);


		// Portrait or landscape ratio
		float rel = ((float) metrics.widthPixels / (float) metrics.heightPixels);
		// rel is always short side over long side, so it is at most 1 whatever the orientation.
		// For example, 1080×2400 gives 0.45.
		if (metrics.widthPixels > metrics.heightPixels) {
			rel = ((float) metrics.heightPixels / (float) metrics.widthPixels);
		}

		// Determine size category
		if ((screenInches <= 3.5 && mBitmapPixelCount < 150000)) {
			// Both limits must hold. For example, 240×320 (76,800 pixels) at 3 inches lands here.
			size = 1;
		} else {
			// Under 200,000 pixels and at most 4.5 inches. For example, 320×480 (153,600 pixels)
			// at 3.5 inches is not category 1 but is category 2.
			if ((screenInches <= 3.5 && mBitmapPixelCount < 200000)
					|| (screenInches > 3.5 && screenInches <= 4.5 && mBitmapPixelCount < 200000)) {
				size = 2;
			} else {
				// For example, 1080×1920 at 420 dpi gives about 2.57 by 4.57 inches, a 5.25-inch
				// diagonal, so category 4.
				if ((screenInches > 4.7 && screenInches < 6.5)) {
					size = 4;
				}
				else {
					// Because the previous branch already took everything below 6.5, this branch
					// only sees 6.5 up to 8.6. Narrow screens under 7 inches (rel < 0.5) stay
					// category 4, others become 5. For example, 6.8 inches at 1080×2400 (rel 0.45)
					// gives 4.
					if ((screenInches > 6.4 && screenInches < 8.6)){
						if((screenInches < 7.0) && (rel < .5)) {
							size = 4;
						} else {
							size = 5;
						}
					}
					else {
						// Diagonals from 8.5 to 8.6 were caught above, so in practice this takes
						// 8.6 inches and up.
						if (screenInches > 8.5) {
							size = 6;
						}
						else {
							// Remaining cases are diagonals up to 4.7 inches not already placed.
							// These are screens of 200,000 or more pixels up to 4.5 inches, plus
							// anything above 4.5 up to 4.7. For example, 480×800 at 240 dpi (3.89
							// inches, 384,000 pixels) gives 3, while 720×1280 at 320 dpi (4.59
							// inches, 921,600 pixels) gives 4.
							if (mBitmapPixelCount <= 520000) {
								size = 3;
							} else {
								size = 4;
							}
						}
					}
				}
			}
		}
			// Fixed categories for some models
			if (bs4)
				size = 4;
			else {
				// The flags come from mutually exclusive branches, so at most one applies, and it
				// replaces whatever category the diagonal produced.
				if (fakeOne) {
					size = 4;
				} else {
					if (fakeTwo) {
						size = 3;
					}
				}
			}

		// The result is always one of 1 to 6, since every path through the category logic assigns
		// one of these values.
		return size;

	}

	/**
	 * Returns the estimated diagonal in inches rather than a category. It uses the same density
	 * choice and model table as getSize, plus one extra Samsung entry, and returns fixed sizes for
	 * three model groups.
	 */
	public static double getMySize(Context context) {

		// Get display metrics
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		// Default density is 160
		float dpi = 160f * metrics.density;
		float densityX = metrics.xdpi;
		float densityY = metrics.ydpi;

		// See which is more accurate
		if ((Math.abs((densityX / dpi) - 1) > .2)
				&& (Math.abs((densityY / dpi) - 1) > .2)) {
			// Same rule as in getSize: only when both axes disagree with 160 × density by more
			// than 20% are they replaced by that value.
			densityX = dpi;
			densityY = dpi;
		} else {
			dpi = densityX;
		}


		// Models with a fixed size: 6.52, 4.5 or 6.4
		boolean fakeOne = false;
		boolean fakeTwo = false;
		// Set for models containing "SM-A54"; makes the method return 6.4 instead of the computed
		// diagonal.
		boolean fakeThr = false;

		// Try to determine the dpi manually...
		try {

			final String MANUFAC = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
			final String MODEL = Build.MODEL;

			if (MANUFAC.contains("motorola")) {
				if (MODEL.equalsIgnoreCase("DROID Mini")) { // Motorola DROID Mini
					densityX = 342;
					densityY = densityX;
				}
				else {
					if (MODEL.equalsIgnoreCase("Moto G")
							|| MODEL.equalsIgnoreCase("Moto G Dual SIM")
							|| MODEL.equalsIgnoreCase("ATRIX HD MB886")
							|| MODEL.equalsIgnoreCase("XT1032")) { // Motorola Moto G
						densityX = 326;
						densityY = densityX;
					} else {
						if (MODEL.equalsIgnoreCase("Moto X")
								|| MODEL.equalsIgnoreCase("DROID RAZR MAXX HD")
								|| MODEL.equalsIgnoreCase("RAZR HD XT925")
								|| MODEL.equalsIgnoreCase("DROID RAZR HD")) { // Moto X, Droid Razr Maxx HD, Razr HD
							densityX = 312;
							densityY = densityX;
						}
						else {
							if (MODEL.equalsIgnoreCase("Droid Ultra") // Droid Ultra and Maxx
									|| MODEL.equalsIgnoreCase("DROID Maxx")) {
								densityX = 294;
								densityY = densityX;
							}
						}
						// Here this chain is not nested in the else of the Droid Ultra check. It
						// runs for any Motorola model other than DROID Mini and the Moto G names.
						// Since every test is an exact name match, a model already given a dpi
						// above cannot match here as well.
						if (MODEL.equalsIgnoreCase("ATRIX 4G")) { // Motorola Atrix 4G
							densityX = 275;
							densityY = densityX;
						}
						else {
							if (MODEL.equalsIgnoreCase("DEFY")) { // Motorola DEFY
								densityX = 265;
								densityY = densityX;
							}
							else {
								if (MODEL.equalsIgnoreCase("RAZR XT910") // Motorola Razr (all)
										|| MODEL.equalsIgnoreCase("DROID RAZR XT912")
										|| MODEL.equalsIgnoreCase("RAZR i XT890")
										|| MODEL.equalsIgnoreCase("DROID RAZR M")
										|| MODEL.equalsIgnoreCase("ATRIX 2 MB865")
										|| MODEL.equalsIgnoreCase("RAZR MAXX")
										|| MODEL.equalsIgnoreCase("Photon 4G MB855")) {
									densityX = 256;
									densityY = densityX;
								}
								else {
									if (MODEL.equalsIgnoreCase("RAZR D3 XT919")) {
										densityX = 233;
										densityY = densityX;
									}
								}
							}
						}
					}
				}
			} else { // end motorola...
				if (MANUFAC.contains("htc")) {
					if (MODEL.equalsIgnoreCase("HTC One dual sim")) {
						densityX = 471;
						densityY = densityX;
					} else {
						if (MODEL.equalsIgnoreCase("HTC One")) {
							densityX = 469;
							densityY = densityX;
						} else {
							if (MODEL.equalsIgnoreCase("HTC Butterfly S")) {
								densityX = 441;
								densityY = densityX;
							}
							else {
								if (MODEL.equalsIgnoreCase("HTC One Max")) { // HTC One Max
									densityX = 373;
									densityY = densityX;
								}
								else {
									if (MODEL.equalsIgnoreCase("HTC One mini")) { // HTC One mini
										densityX = 342;
										densityY = densityX;
									}
									else {
										if (MODEL.equalsIgnoreCase("HTC One X")) { // HTC One X
											densityX = 312;
											densityY = densityX;
										}
										else {
											if (MODEL.equalsIgnoreCase("HTC Desire 816")) { // HTC Desire 816
												densityX = 267;
												densityY = densityX;
											}
											else {
												if (MODEL.equalsIgnoreCase("HTC One S")) { // HTC One S
													densityX = 256;
													densityY = densityX;
												}
												else {
													if (MODEL.equalsIgnoreCase("HTC One V") // HTC One V, HTC Desire, HTC Desire BRAVO, Desire A8181
															|| MODEL.equalsIgnoreCase("HTC Desire")
															|| MODEL.equalsIgnoreCase("HTC Bravo")
															|| MODEL.equalsIgnoreCase("HTC Desire A8181")) {
														densityX = 252;
														densityY = densityX;
													}
													else {
														if (MODEL.equalsIgnoreCase("HTC Desire 601") // HTC Desire 601, 601 DS, 600 DS, 600c DS
																|| MODEL.equalsIgnoreCase("HTC Desire 601 dual sim")
																|| MODEL.equalsIgnoreCase("HTC Desire 600 dual sim")
																|| MODEL.equalsIgnoreCase("HTC Desire 600c dual sim")) {
															densityX = 245;
															densityY = densityX;
														}
														else {
															if (MODEL.equalsIgnoreCase("HTC Desire 610")) { // HTC Desire 610
																densityX = 234;
																densityY = densityX;
															}
															else {
																if (MODEL.equalsIgnoreCase("HTC Desire X") // HTC Desire X, V
																		|| MODEL.equalsIgnoreCase("HTC Desire V")) {
																	densityX = 233;
																	densityY = densityX;
																}
																else {
																	if (MODEL.equalsIgnoreCase("HTC Desire 700") // HTC Desire 700 and 700 DS
																			|| MODEL.equalsIgnoreCase("HTC Desire 700 dual sim")) {
																		densityX = 220;
																		densityY = densityX;
																	}
																	else {
																		if (MODEL.equalsIgnoreCase("HTC Desire 310")) { // HTC Desire 310
																			densityX = 218;
																			densityY = densityX;
																		}
																		else {
																			if (MODEL.equalsIgnoreCase("HTC Desire 500") // HTC Desire 500/501/501 DS/300
																					|| MODEL.equalsIgnoreCase("HTC Desire 501")
																					|| MODEL.equalsIgnoreCase("HTC Desire 501 dual sim")
																					|| MODEL.equalsIgnoreCase("HTC Desire 300")) {
																				densityX = 217;
																				densityY = densityX;
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else { // end htc...
					if (MANUFAC.contains("lg")) {
						if (MODEL.contains("Nexus 5")) { // Nexus 5
							densityX = 445;
							densityY = densityX;
						} else {
							if (MODEL.contains("G2 mini")) { // G2 mini
								densityX = 234;
								densityY = densityX;
							} else {
								if (MODEL.contains("G2")) { // G2
									densityX = 424;
									densityY = densityX;
								}
								else {
									if (MODEL.contains("Optimus G Pro")) { // Optimus G Pro
										densityX = 401;
										densityY = densityX;
									}
									else {
										if (MODEL.contains("G Pro 2")) { // LG GPRO 2
											densityX = 373;
											densityY = densityX;
										}
									}
								}
							}
						}
						if (MODEL.contains("Nexus 4") || MODEL.contains("Mako") // Nexus 4
								|| MODEL.contains("Optimus G E") // G E
								|| MODEL.contains("F180")) {
							densityX = 318;
							densityY = densityX;
						}
					} else { // end lg
						if (MANUFAC.contains("sony")) {
							if (MODEL.contains("Xperia Z2")) {
								densityX = 424;
								densityY = densityX;
							} else {
								if (MODEL.contains("Xperia Z1 Compact")) { // Xperia Z1 Compact
									densityX = 342;
									densityY = densityX;
								} else {
									if (MODEL.contains("Xperia Z Ultra")) { // Xperia Z Ultra
										densityX = 344;
										densityY = densityX;
									}
									else {
										if (MODEL.contains("Xperia T2")) { // Xperia T2 Ultra
											densityX = 245;
											densityY = densityX;
										}
										else {
											if (MODEL.contains("Xperia tipo")) { // Sony tipo
												densityX = 180;
												densityY = densityX;
											}
											else {
												if (MODEL.contains("Xperia ZR") // Xperia ZR, T
														|| MODEL.contains("Xperia T")
														|| MODEL.contains("LT29i")
														|| MODEL.contains("LT30p")) {
													densityX = 323;
													densityY = densityX;
												}
												else {
													if (MODEL.contains("Xperia Z") // Z, Z[123], C
															|| MODEL.contains("Xperia C660")
															|| MODEL.contains("Xperia C650")) {
														densityX = 441;
														densityY = densityX;
													} else {
														if (MODEL.contains("Xperia SP")) {
															densityX = 319;
															densityY = densityX;
														}
													}
												}
											}
										}
									}
								}
							}
						} else { // end sony
							if (MANUFAC.contains("samsung")) {
								if (MODEL.contains("SM-G360V")) { // Samsung SM-G360V
									densityX = 207;
									densityY = 207;
									fakeTwo = true;
								} else if (MODEL.contains("SM-92")) { // Samsung SM-92xx
									// This entry has no counterpart in getSize, so for these
									// models getSize keeps the metrics-based densities while this
									// method uses 577.
									densityX = 577;
									densityY = 577;
								} else if (MODEL.contains("SM-A54")) {
									densityX = 403;
									densityY = 403;
									// Only the flag decides the result for this model; the 403 dpi
									// set alongside it is overridden by the fixed return below.
									fakeThr = true;
								}
							} else { // end samsung
								if (MANUFAC.contains("alcatel")) {
									if (MODEL.contains("5061A")
											|| MODEL.contains("5061K") || MODEL.contains("5061K_EEA") || MODEL.contains("5061K_RU") || MODEL.contains("5061K_TR")
											|| MODEL.contains("5061U") || MODEL.contains("5061U_EEA") || MODEL.contains("5061U_TR")
											|| MODEL.contains("5048A") || MODEL.contains("5048I")
											|| MODEL.contains("5048U") || MODEL.contains("5048U_EEA")
											|| MODEL.contains("5048Y") || MODEL.contains("5048Y_EEA") || MODEL.contains("5048Y_RU") || MODEL.contains("5048Y_TR")) { // alcatel models
										// As in getSize, these alcatel models keep the metric
										// densities and are only flagged, here for a fixed
										// 6.52-inch result.
										fakeOne = true;
									}
								}
							} // end alcatel
						} // end other end brands
					} // end other
				} // end else_1
			} // end else_brands

		} catch (Exception ignored) {
		}

		// Float division, since densityX is a float. For example, 1080 pixels at 420 dpi gives
		// about 2.571 inches.
		float x = metrics.widthPixels/densityX;

		float y = metrics.heightPixels/densityY;

		// Same hypotenuse as getSize. For example, 2.571 and 4.571 inches give about 5.245.
		double msrSz = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

		// Fixed sizes for some models
		if (fakeThr) // Samsung Galaxy A54
			return 6.4;
		// The fixed values are checked after the diagonal is computed, so the computed value is
		// simply discarded for flagged models. The flags come from exclusive branches, so the
		// order of these checks does not change the result.
		if (fakeOne) // alcatel models
			return 6.52;
		if (fakeTwo) // Samsung SM-G360V
			return 4.5;
		// For unflagged devices the result is the computed diagonal, based on reported,
		// density-derived or table dpi, whichever the steps above left in place.
		return msrSz;
	}
}
